/*
 * Drives the chat rows' display and long-press menu on a chat reopened through savedChat, whose
 * second row is the bot reply. Each menu action is reached as a user would reach it: long-press
 * the bot row, take the popup Robolectric recorded last, fire its listener with an item id, then
 * let the main looper run. The reply constant carries the bot prefix, bold markers and a link. The
 * shown constant is that reply without its leading ChatPal word, and it is what copy, speech,
 * translation and commands act on.
 */
package com.d2w.chatai_lite

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatAdapterTest {
    /**
     * Stored as the bot row; each pair of double asterisks marks a run that the row draws in bold
     * with the asterisks removed.
     */
    private val reply = "ChatPal \n'**Tip** and **more**: see https://example.com/a'"
    private val shown = " \n'**Tip** and **more**: see https://example.com/a'"

    /**
     * Position 1 is the bot row, because savedChat stores the user row first.
     */
    private fun botRow(chat: MainActivity3): TextView =
        chat.listView.adapter.getView(1, null, chat.listView).findViewById(R.id.messageTextView)

    /** Long-presses the bot row and picks [item] from its menu. */
    private fun choose(chat: MainActivity3, item: Int) {
        botRow(chat).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        idle()
    }

    @Test
    fun botRowShowsBoldRunsWithoutAsterisksAndOpensLinks() {
        val chat = savedChat(3, "Tips", "You \n tip?", reply)
        val text = botRow(chat).text as Spanned
        assertEquals("ChatPal \n'Tip and more: see https://example.com/a'", text.toString())
        // Only BOLD StyleSpans are counted; the ChatPal prefix is bold as well as the two starred
        // runs.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
        assertEquals(listOf("ChatPal", "Tip", "more"), bold.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("https://example.com/a", text.substring(text.getSpanStart(link), text.getSpanEnd(link)))
        // The link also gets exactly one blue colour span, and it starts where the clickable span
        // starts.
        val blue = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(Color.BLUE, blue.foregroundColor)
        assertEquals(text.getSpanStart(link), text.getSpanStart(blue))

        link.onClick(botRow(chat))
        val opened = shadowOf(chat).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://example.com/a"), opened.data)
    }

    @Test
    fun longPressCopiesAndSpeaksTheReply() {
        val chat = savedChat(3, "Tips", "You \n tip?", reply)
        choose(chat, R.id.menu_item_1)
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(shown, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast())

        choose(chat, R.id.menu_item_2)
        val spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText
        // Speech gets the same text as the clipboard, but with every asterisk dropped, while the
        // copy keeps them.
        assertEquals(shown.replace("*", ""), spoken)
    }

    @Test
    fun longPressTranslatesAndRunsACommand() {
        TinyDB(RuntimeEnvironment.getApplication()).putString("lang", "French")
        val chat = savedChat(3, "Tips", "You \n tip?", reply)
        choose(chat, R.id.menu_item_3)
        // The translate action sends a new user row built from the stored lang value; rows 0 and 1
        // are the saved chat, so the prompt lands at index 2.
        assertEquals("You \n ${"Translate this in French : $shown".trim()}", chat.rows[2])

        choose(chat, R.id.menu_item_4)
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Confirming the command dialog with no radio button checked only shows a toast and sends
        // nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast())

        choose(chat, R.id.menu_item_4)
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's view is a RadioGroup filled from the commands list, whose first default
        // entry MainActivity2 stores as Summarize.
        val commands = shadowOf(dialog).view as RadioGroup
        val summarize = commands.getChildAt(0) as RadioButton
        assertEquals("Summarize", summarize.text)
        summarize.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Index 4 is used because rows 2 and 3 are the translate prompt and its reply, so the
        // command prompt comes next.
        assertEquals("You \n ${"Summarize : $shown".trim()}", chat.rows[4])
        assertEquals(View.VISIBLE, chat.listView.visibility)
    }
}

/*
 * Exercises the chat screen end to end with the in-process GenerativeModel. Its reply text records
 * the model name, the quoted prompt, the history size by role and any safety settings, so each
 * assertion can tell what the screen sent and with which history. Chats are reached through
 * newChat or savedChat, and messages go through send. Shared preferences carry the settings in,
 * and they carry the key index and the saved rows out. Robolectric resets preferences for each
 * test, so values put through tdb apply only to screens built after them.
 */
package com.d2w.chatai_lite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.speech.RecognizerIntent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.ai.client.generativeai.GenerativeModel
import com.google.ai.client.generativeai.type.GoogleGenerativeAIException
import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Answers
import org.mockito.ArgumentMatchers.anyList
import org.mockito.ArgumentMatchers.anyString
import org.mockito.Mockito.doThrow
import org.mockito.Mockito.mockConstruction
import org.mockito.Mockito.withSettings
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivity3Test {
    private val app = RuntimeEnvironment.getApplication()
    private val tdb = TinyDB(app)
    /**
     * A new chat's first prompt already finds one user message and one model message in the
     * history handed to the model.
     */
    private val greeting = "after 2 messages (1 user, 1 model)"

    /**
     * Title requests go through generateContent, which answers with an empty history, hence "after
     * 0 messages" and no role counts.
     */
    private fun titleOf(message: String) =
        "gemini-pro read \"Give a suitable & short chat reference title from this user message- $message\" after 0 messages"

    @Test
    fun sendShowsTheMessageAndTheStreamedReplyAndSavesBoth() {
        val chat = newChat()
        // Blank input adds no row.
        chat.send("   ")
        assertEquals(emptyList<String>(), chat.rows)

        chat.send("hello")
        val expected = listOf("You \n hello", "ChatPal \n'gemini-pro read \"hello\" $greeting'")
        assertEquals(expected, chat.rows)
        // Rows are saved as a Gson JSON array in the chat_history preferences, keyed by the chat's
        // timeSt.
        val saved = app.getSharedPreferences("chat_history", Context.MODE_PRIVATE).getString(chat.timeSt, "")
        assertEquals(Gson().toJson(expected), saved)
    }

    @Test
    fun aFailedReplyIsShownAndTheNextMessageGetsTheReplyAndTheTitle() {
        val blocked = object : GoogleGenerativeAIException("Reply blocked") {}
        // Every GenerativeModel built inside this block is a mock that runs its real methods
        // except reply, which throws twice before it answers.
        val chat = mockConstruction(GenerativeModel::class.java, withSettings().defaultAnswer(Answers.CALLS_REAL_METHODS)) { model, _ ->
            doThrow(blocked, blocked).doCallRealMethod().`when`(model).reply(anyString(), anyList())
        }.use { newChat().apply { send("hello") } }
        assertEquals("Reply blocked", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("You \n hello"), chat.rows)
        // After the failure the send and idea buttons take clicks again.
        assertTrue(chat.sendButton.isClickable && chat.findViewById<Button>(R.id.idea).isClickable)
        assertEquals(View.GONE, chat.sp.visibility)
        // Both requests of the first send failed, so no title reaches the key index.
        assertEquals("", tdb.getString("key"))

        // The model answers from its third request on. Its fields are unset under the mock, so only
        // what follows the model's name is compared.
        chat.send("pasta")
        // The failed reply left no row, so the three rows are hello, pasta and the answer to
        // pasta.
        assertTrue(chat.rows.size == 3 && chat.rows.last().startsWith("ChatPal"))
        val key = tdb.getString("key")
        // The chat that the failed first send left untitled takes its title from this second
        // message.
        assertTrue(key.startsWith("${chat.timeSt}@") && key.endsWith(titleOf("pasta").substringAfter("gemini-pro") + "#"))
    }

    @Test
    fun firstMessageTitlesTheChat() {
        val chat = newChat()
        chat.send("pasta recipes")
        assertEquals(titleOf("pasta recipes"), chat.hd.text.toString())
        // The first message's title is set as hd's text and appended to the key index as
        // timeSt@title#.
        assertEquals("${chat.timeSt}@${titleOf("pasta recipes")}#", tdb.getString("key"))
    }

    @Test
    fun savedChatReopensWithItsRowsAndHandsThemToTheModel() {
        val chat = savedChat(7, "Trip", "You \n where to?", "ChatPal \n'Rome'")
        assertEquals("Trip", chat.hd.text.toString())
        assertEquals(listOf("You \n where to?", "ChatPal \n'Rome'"), chat.rows)

        chat.send("and then?")
        // The history grows from the new chat's two messages to four, with one more message of
        // each role for the two saved rows.
        assertEquals("ChatPal \n'gemini-pro read \"and then?\" after 4 messages (2 user, 2 model)'", chat.rows.last())
        // Nothing is appended after the saved entry, because a chat that already has a title is
        // not titled again.
        assertEquals("", tdb.getString("key").substringAfter("7@Trip#"))
    }

    @Test
    fun ideaPopupSendsTheChosenIdea() {
        val chat = newChat()
        chat.findViewById<Button>(R.id.idea).performClick()
        val ideas = ShadowPopupMenu.getLatestPopupMenu()
        // Index 1 of the default ideas list, which the home screen stores.
        assertEquals("Suggest a quick dinner", ideas.menu.getItem(1).title)
        shadowOf(ideas).onMenuItemClickListener.onMenuItemClick(ideas.menu.getItem(1))
        idle()
        assertEquals("You \n Suggest a quick dinner", chat.rows.first())
    }

    private fun speak(chat: MainActivity3, words: String) {
        chat.findViewById<Button>(R.id.mic).performClick()
        // The mic button starts speech recognition for a result, and the test answers that request
        // with one recognised phrase.
        val asked = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.action)
        val heard = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(words))
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, heard)
        idle()
    }

    @Test
    fun voiceInputFillsTheFieldAndInSpecialModeIsSentAndSpoken() {
        val plain = newChat()
        speak(plain, "weather today")
        assertEquals("weather today", plain.findViewById<EditText>(R.id.messageEditText).text.toString())
        // Without special mode the recognised words only fill the input field.
        assertEquals(emptyList<String>(), plain.rows)

        // In special mode the recognised words are sent at once and the reply is read aloud.
        tdb.putBoolean("special", true)
        val special = newChat()
        speak(special, "weather today")
        assertEquals("You \n weather today", special.rows.first())
        val spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText
        // The spoken text is the reply without the ChatPal prefix and its surrounding quotes.
        assertEquals("gemini-pro read \"weather today\" $greeting", spoken)
    }

    @Test
    fun popSoundsPlayPop1OnSendAndPop2OnReply() {
        for (sound in listOf(R.raw.pop1, R.raw.pop2)) {
            // Both resources are registered so the shadow players can prepare them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/$sound"),
                ShadowMediaPlayer.MediaInfo(60000, 0))
        }
        val played = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> played.add(shadow) }
        tdb.putBoolean("pop", true)
        newChat().send("hello")
        // With pop on, one player is created for the send and one for the reply, in that order.
        assertEquals(listOf(R.raw.pop1, R.raw.pop2), played.map { it.sourceResId })
        assertTrue(played.last().isReallyPlaying)
    }

    @Test
    fun themesApplyToTheChatScreenAndItsRows() {
        // Screen background colours for the themes drawn as plain colours; theme 3 uses a gradient
        // drawable instead.
        val screens = mapOf(1 to Color.WHITE, 2 to Color.BLACK, 4 to Color.BLACK)
        for (theme in 1..4) {
            tdb.putInt("theme", theme)
            // The theme number doubles as the chat's time, so each round stores its rows under its
            // own key.
            val chat = savedChat(theme.toLong(), "Theme $theme", "You \n hi", "ChatPal \n'hello'")
            val background = chat.findViewById<RelativeLayout>(R.id.relm).background
            if (theme == 3) {
                assertEquals(R.drawable.gradient_rectangle, shadowOf(background).createdFromResId)
                assertEquals(Color.BLUE, chat.findViewById<TextView>(R.id.midText).currentTextColor)
            } else {
                assertEquals(screens[theme], (background as ColorDrawable).color)
            }
            val drawn = (0..1).map { chat.listView.adapter.getView(it, null, chat.listView) }
            val avatars = drawn.map { shadowOf(it.findViewById<ImageView>(R.id.iconImageView).drawable).createdFromResId }
            val texts = drawn.map { it.findViewById<TextView>(R.id.messageTextView) }
            // Themes 2 and 4 take the white user icon, and only theme 3 takes the bot4 avatar.
            val user = if (theme == 2 || theme == 4) R.drawable.user_icon_w else R.drawable.user_icon_b
            assertEquals(listOf(user, if (theme == 3) R.drawable.bot4 else R.drawable.bot3), avatars)
            val rowBackgrounds = if (theme == 4) listOf(R.drawable.black_bg, R.drawable.black_bg)
                else listOf(R.drawable.user_message_bg, R.drawable.bot_message_bg)
            assertEquals(rowBackgrounds, texts.map { shadowOf(it.background).createdFromResId })
            if (theme == 4) {
                // Theme 4 also sets every row's text colour to a light grey.
                assertTrue(texts.all { it.currentTextColor == Color.parseColor("#F0F0F0") })
            }
        }
    }

    @Test
    fun hateBlockBuildsTheModelWithBothSafetySettings() {
        // With hateblock on, the model is built with two safety settings, which the reply lists
        // after "blocking".
        tdb.putBoolean("hateblock", true)
        val chat = newChat()
        chat.send("hello")
        assertTrue(chat.rows.last().endsWith(", blocking HARASSMENT at ONLY_HIGH, HATE_SPEECH at MEDIUM_AND_ABOVE'"))
    }

    @Test
    fun backFromAChatLeavesHomeAsTheOnlyScreen() {
        val chat = newChat()
        chat.onBackPressedDispatcher.onBackPressed()
        val home = shadowOf(chat).nextStartedActivity
        assertEquals(MainActivity2::class.java.name, home.component!!.className)
        // The two flags together clear the back stack, so home becomes the only screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
        assertTrue(chat.isFinishing)
    }

    @Test
    fun keyIndexGrowsWithEachTitledChatAndHomeListsThem() {
        val first = newChat()
        first.send("first")
        // Advances the main looper's clock by a second, so the second chat gets a later timeSt and
        // its own key entry.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val second = newChat()
        second.send("second")
        // Each titled chat appends its own entry, so the index holds both chats in creation order.
        val key = "${first.timeSt}@${titleOf("first")}#${second.timeSt}@${titleOf("second")}#"
        assertEquals(key, tdb.getString("key"))
        val list = home().findViewById<ListView>(R.id.chatListView)
        assertEquals(listOf(titleOf("first"), titleOf("second")), (0 until list.adapter.count).map { list.adapter.getItem(it) })
    }
}

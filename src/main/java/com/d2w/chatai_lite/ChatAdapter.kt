package com.d2w.chatai_lite

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent

/**
 * Adapter for chat rows. A row's text prefix ("ChatPal" or "You") picks its avatar, styling and
 * whether it gets a long-press menu. edt and btn are used to put text back into the input and send
 * it.
 */
class ChatAdapter(
    private val context: Context,
    private val messages: List<String>,
    private val textToSpeech: TextToSpeechHelper,
    private val edt: EditText, // Pass the EditText
    private val btn: Button
) : ArrayAdapter<String>(context, R.layout.item_chat_message, messages) {

    private lateinit var tdb: TinyDB

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_chat_message, parent, false)

        val iconImageView: ImageView = view.findViewById(R.id.iconImageView)
        val messageTextView: TextView = view.findViewById(R.id.messageTextView)

        // Set the avatar based on the message type and theme
        val message = getItem(position)
        // Kept in a field because the popup menu later reads "lang" and "commands" from it. The
        // menu only opens from a row that getView has already built.
        tdb = TinyDB(context)
        val theme = tdb.getInt("theme")  // Get the current theme status

        if (message?.startsWith("ChatPal") == true)
        {iconImageView.setImageResource(
                if (theme == 3) R.drawable.bot4
                else R.drawable.bot3
        ) }
        else if(message?.startsWith("You") == true) {
            iconImageView.setImageResource(
            when(theme) {
                2,4 -> R.drawable.user_icon_w  // White icon for dark themes
                1 -> R.drawable.user_icon_b    // Black icon for light theme
                else -> R.drawable.user_icon_b
            })
        }

        // Set the message text
        if (message?.startsWith("ChatPal") == true) {
            // The first "l" ends the "ChatPal" prefix. For "ChatPal: hi", indexOf("l") is 6, so
            // prefixEnd is 7 and only "ChatPal" is bold and enlarged.
            val prefixEnd = message.indexOf("l")+1
            val boldText = SpannableStringBuilder(message)
            boldText.setSpan(StyleSpan(Typeface.BOLD), 0, prefixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            boldText.setSpan(RelativeSizeSpan(1.1f), 0, prefixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Bolding part starts with asterisks
            var offset = 0 // Offset to adjust the positions as we replace the markdown styled text
            // Matches come from the original message, but edits go into the builder. Each earlier
            // match has already removed four characters, so positions are shifted back by offset.
            Regex("\\*\\*(.*?)\\*\\*").findAll(message).forEach { matchResult ->

                val startIndex = matchResult.range.first - offset
                val endIndex = matchResult.range.last - offset
                // For "**hi**" at 0..5 this span covers 0..4. After both deletions below it
                // shrinks to 0..2, which is exactly "hi".
                boldText.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // Bolding part without asterisks

                // The closing pair is removed before the opening pair so that startIndex still
                // points at the opening asterisks.
                boldText.replace(endIndex-1, endIndex+1, "") // Remove the trailing asterisks
                boldText.replace(startIndex, startIndex+2, "")   //removing starting **


                offset += 4  // Four asterisks removed per match
            }
            // Links are found after the asterisks are removed, so their positions match the final
            // text.
            highlightAndMakeClickableLinks(messageTextView, boldText)

        } else if (message?.startsWith("You") == true) {
            // The first "u" ends the "You" prefix, so prefixEnd is 3.
            val prefixEnd = message.indexOf("u")+1
            val boldText = SpannableStringBuilder(message)
            boldText.setSpan(StyleSpan(Typeface.BOLD), 0, prefixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            boldText.setSpan(RelativeSizeSpan(1.1f), 0, prefixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            messageTextView.text = boldText
        }

        else  {
            messageTextView.text = message
        }


        // Set background based on message type and theme
        if (message?.startsWith("You") == true) { when(theme)
        {
            1,2,3 -> messageTextView.setBackgroundResource(R.drawable.user_message_bg)
            // The light text colour is only set for theme 4. Each row is freshly inflated, so
            // other themes never inherit it.
            4 -> { messageTextView.setBackgroundResource(R.drawable.black_bg);   messageTextView.setTextColor(Color.parseColor("#F0F0F0"))
            }
            else -> messageTextView.setBackgroundResource(R.drawable.user_message_bg)
        } }
        else {
            // Every row not starting with "You", including rows with no prefix, gets bot styling
            // and the long-press menu. The menu text drops the first seven characters, the length
            // of "ChatPal".
            when(theme)
            {
                1,2,3 -> messageTextView.setBackgroundResource(R.drawable.bot_message_bg)
                4 -> { messageTextView.setBackgroundResource(R.drawable.black_bg); messageTextView.setTextColor(Color.parseColor("#F0F0F0"))  }
                else -> messageTextView.setBackgroundResource(R.drawable.bot_message_bg)
            }
            //Long press for Context Menu
            messageTextView.setOnLongClickListener { v ->
                message?.substring(7)?.let { showPopupMenu(v, it) }
                // Returning true consumes the long press.
                true
            }
            }

        return view
    }



    // Function to show PopupMenu
    private fun showPopupMenu(view: View,messageText:String) {
        val popupMenu = PopupMenu(context, view)

        // Inflate the menu resource
      popupMenu.inflate(R.menu.context_menu)

        // Set a listener for menu item clicks
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.menu_item_1 -> {
                    // Handle Option 1
                    copyToClipboard(messageText)
                    Toast.makeText(context, "Text copied to clipboard", Toast.LENGTH_SHORT).show()
                }
                R.id.menu_item_2 -> {
                    // Handle Option 2

                   val spokenText= messageText.replace("*","")
                    // Asterisks are stripped so markdown markers are not read aloud.
                    textToSpeech.speak(spokenText)
                }
                // Fills the input with a translation request, then fires the send button's click
                // handler as if the user had tapped it.
                R.id.menu_item_3 -> {
                    // Handle Option 3


                    edt.setText("Translate this in "+tdb.getString("lang")+" : "+messageText)

                    btn.callOnClick()
                }
                R.id.menu_item_4 -> {
                    // Handle Option 4

                   showRadioButtonDialog(tdb.getString("commands").split(",").toTypedArray(), messageText)
                }
                else -> return@setOnMenuItemClickListener false
            }
            // True marks the item as handled. Unknown ids return false above.
            true
        }

        // Show the popup menu
        popupMenu.show()
    }

    // Function to copy text to clipboard
    private fun copyToClipboard(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
    }

    // Function to show the radio button dialog
    private fun showRadioButtonDialog(options:Array<String>,messageText:String) {
        // Create an AlertDialog builder
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Select an Option")

        // Build the radio group holding one button per entry
        val radioGroup = RadioGroup(context)
        for (item in options) {
            // RadioGroup gives an id to each child added without one, which checkedRadioButtonId
            // relies on.
            val radioButton = RadioButton(context)
            radioButton.text = item
            radioGroup.addView(radioButton)

        }

        builder.setView(radioGroup)

        // Set up the dialog buttons
        builder.setPositiveButton("OK") { _, _ ->
            // Get the selected radio button
            val selectedId = radioGroup.checkedRadioButtonId
            // With nothing checked the id is -1 and findViewById returns null.
            val radioButton = radioGroup.findViewById<RadioButton>(selectedId)

            // Handle the selected option
            if (radioButton != null) {
                // For example, option "Summarize" produces "Summarize : <message>".
                val selectedOption = radioButton.text.toString()+" : "
                edt.setText(selectedOption+messageText)
                btn.callOnClick()
            } else {
                showToast( "Nothing selected")
            }
        }

        builder.setNegativeButton("Cancel") { _, _ ->
        }

        // Show the dialog
        val dialog = builder.create()
        dialog.show()
    }

    // Function to show a toast message
    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
    fun highlightAndMakeClickableLinks(textView: TextView, spannable: SpannableStringBuilder) {
        val text = spannable.toString()
        val urls = extractUrls(text)

        for (url in urls) {
            // indexOf finds the first occurrence, so a URL that appears twice has only its first
            // copy linked.
            val start = text.indexOf(url)
            val end = start + url.length

            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openCustomTab(context, url)
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannable.setSpan(ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        textView.text = spannable
        // Without LinkMovementMethod, ClickableSpan never receives taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun extractUrls(text: String): List<String> {
        val urlPattern = "\\b((?:https?|ftp)://\\S+)\\b".toRegex()
        return urlPattern.findAll(text).map { it.value }.toList()
    }
    fun openCustomTab(context: Context, url: String) {
        val customTabsIntent = CustomTabsIntent.Builder()
            .build()

        customTabsIntent.launchUrl(context, Uri.parse(url))
    }
}

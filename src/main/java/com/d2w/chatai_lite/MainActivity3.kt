/*
 * Runs one chat screen with a generative model: it either starts a new conversation or restores a
 * saved one, sends typed, spoken or menu-picked messages as streamed requests, and shows both
 * sides in a list. Messages live in chatMessages as strings that begin with "You" or "ChatPal".
 * That list is saved as JSON in shared preferences under timeSt, the launching intent's "time"
 * extra. On reopening, convertList turns those strings back into model turns placed after a fixed
 * greeting pair. Settings read from TinyDB in onCreate control sounds, spoken replies, auto-send
 * of voice input, safety settings and the theme. For a new chat, the first message also asks the
 * model for a title, which is appended to the TinyDB "key" index.
 */
package com.d2w.chatai_lite

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.github.ybq.android.spinkit.SpinKitView
import com.google.ai.client.generativeai.Chat
import com.google.ai.client.generativeai.GenerativeModel
import com.google.ai.client.generativeai.type.BlockThreshold
import com.google.ai.client.generativeai.type.Content
import com.google.ai.client.generativeai.type.GoogleGenerativeAIException
import com.google.ai.client.generativeai.type.HarmCategory
import com.google.ai.client.generativeai.type.SafetySetting
import com.google.ai.client.generativeai.type.content
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Locale

import kotlinx.coroutines.launch

/**
 * The activity is also the TextToSpeech init listener handed to TextToSpeechHelper; onInit records
 * the outcome in ttsReady.
 */
class MainActivity3 : AppCompatActivity(), TextToSpeech.OnInitListener {
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var mic: Button
    private lateinit var chatListView: ListView
    private lateinit var messageEditText: EditText
    lateinit var sendButton: Button
    /**
     * Shared with ChatAdapter as its backing list; entries look like "You \n text" or "ChatPal
     * \n'text'", and convertList relies on that prefix and first space.
     */
    private val chatMessages = mutableListOf<String>()
    lateinit var hd:TextView
    lateinit var sp: SpinKitView
    lateinit var textToSpeechHelper: TextToSpeechHelper
    private lateinit var relm:RelativeLayout
    private lateinit var start:RelativeLayout
    /**
     * Name of the preferences file; each chat's history is a separate entry in it, keyed by
     * timeSt.
     */
    private val sharedPreferencesKey = "chat_history"

    lateinit var tdb:TinyDB
    /**
     * True for a "New Chat" until the title request is made, and set back to true if that request
     * throws.
     */
    var firstTime = false
    private var ttsReady = false
    /**
     * The "time" extra as a decimal string, or "0" when absent; for example 42 becomes "42", which
     * keys both the saved history and this chat's title index entry.
     */
    lateinit var timeSt:String
    private var midText:TextView?=null

    /**
     * pop turns on the send and reply sounds; special makes replies spoken aloud and sends
     * recognized speech without a tap.
     */
    var special = false;var pop = false;private var hb = false

    /**
     * Matched in onActivityResult to tell speech recognition results apart from other results.
     */
    private val SPEECH_REQUEST_CODE = 123
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main3)
        textToSpeechHelper = TextToSpeechHelper(this, this)

        midText = findViewById(R.id.midText)
        val idea: Button? = findViewById(R.id.idea)

        chatListView = findViewById(R.id.chatListView)
        messageEditText = findViewById(R.id.messageEditText)
        sendButton = findViewById(R.id.sendButton)
        chatMessages.clear()
        hd=findViewById(R.id.hd)
        start=findViewById(R.id.start)
        relm=findViewById(R.id.relm)
        sp=findViewById(R.id.sp)
        mic=findViewById(R.id.mic)

        mic.setOnClickListener {
            startVoiceInput()
        }

        tdb=TinyDB(this)
        idea?.setOnClickListener {
            val st=tdb.getString("ideas")
            // Ideas are stored as one comma-joined string, so an idea that itself contains a comma
            // shows up as two menu items.
            val arr = st.split(",").toTypedArray()
            showPopupMenu(this, it, arr)
        }
        // Spanish is written as the default language only when none is stored.
        val lang:String = tdb.getString("lang")
        if(lang.isEmpty()){
            tdb.putString("lang","Spanish")
        }
        pop = tdb.getBoolean("pop")

        special = tdb.getBoolean("special")

        hb=tdb.getBoolean("hateblock")

        // themer handles codes 1 to 4; any other value leaves the layout's own background.
        val theme: Int = tdb.getInt("theme")
        themer(theme)
        // Back always opens MainActivity2 in a fresh task that clears this one, rather than
        // returning to the previous screen.
        onBackPressedDispatcher.addCallback(this) {
            val intent = Intent(this@MainActivity3, MainActivity2::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
        // Concatenating with "" turns a missing extra into the text "null", so only an exact "New
        // Chat" takes the new-chat branch.
        var header:String = "" + intent.getStringExtra("header")
        timeSt=intent.getLongExtra("time",0L).toString()
        val chat: Chat
        // With the stored "hateblock" flag set, harassment is blocked only at high probability and
        // hate speech from medium up; otherwise the model uses its default settings.
        val model= if(hb){
            val harassmentBlock=SafetySetting(HarmCategory.HARASSMENT, BlockThreshold.ONLY_HIGH)
            val hateSpeechBlock=SafetySetting(HarmCategory.HATE_SPEECH, BlockThreshold.MEDIUM_AND_ABOVE)
            val safetySettings= listOf(harassmentBlock,hateSpeechBlock)
            GenerativeModel(
                // Pass the name or path of the model
                "gemini-pro",
                "YOUR_API_KEY",
                safetySettings= safetySettings
            )
        }else{
            GenerativeModel(
                // Pass the name or path of the model
                "gemini-pro",
                "YOUR_API_KEY",
            )
        }

        // The start view stays visible until the first message is sent.
        if(header=="New Chat"){
            start.visibility= View.VISIBLE
            chatListView.visibility=View.GONE
            firstTime=true
            chat = model.startChat(
                history = listOf(
                    content(role="user") { text("Hi there") },
                    content(role = "model") {
                        text(
                            "My name is ChatPal. Great to meet you. What would you like to know?"
                        )
                    },
                )
            )
            Log.i("what!!!!","Whatttt")

        }else{
            start.visibility=View.GONE
            chatListView.visibility=View.VISIBLE
            hd.text=header
            // The saved strings are shown as they are and also replayed to the model after the
            // same greeting, so a reply can draw on the whole earlier conversation.
            val lst:List<String> = loadChatHistory()
            chatMessages.addAll(lst)
            val greeting= listOf(
                content(role="user") { text("Hi there") },
                content(role = "model") {
                    text(
                        "My name is ChatPal. Great to meet you. What would you like to know?"
                    )
                },
            )
            val history:MutableList<Content> = mutableListOf()
            history.addAll(greeting)
            history.addAll(convertList(lst))
            chat = model.startChat(
                history = history
            )
            print("problemmmmmmmmmmmmmm")

        }

        // The adapter holds the same list object, so addMessage only needs to mutate it and
        // notify.
        val adapter = ChatAdapter(this, chatMessages,textToSpeechHelper,messageEditText,sendButton)
        chatListView.adapter = adapter

        sendButton.setOnClickListener {
            val messageText = messageEditText.text.toString().trim()
            // Input is trimmed, so a whitespace-only message does nothing.
            if (messageText.isNotEmpty()) {
                sendButton.isClickable=false
                idea?.isClickable=false
                if(pop){
                    playSound1()
                }

                start.visibility=View.GONE
                chatListView.visibility=View.VISIBLE
                addMessage("You \n $messageText") // User's message
                messageEditText.text.clear()
                var s=messageText

                // The content builder runs right away, so inputContent keeps the user's text even
                // though s is later overwritten with the title prompt.
                val inputContent = content {
                    role = "user"
                    text(s)
                }

                // Saving before the request keeps the user's message on disk even if no reply
                // arrives.
                saveChatHistory()
                var output = ""
                // Chunks are gathered into output, and the reply appears in the list only after
                // the whole stream has finished.
                lifecycleScope.launch {
                    sp.visibility=View.VISIBLE
                    try {
                        chat.sendMessageStream(inputContent)
                            .collect { chunk ->
                                print(chunk.text)
                                output+=chunk.text
                            }
                    } catch (e: GoogleGenerativeAIException) {
                        // A failed or blocked reply is shown as such, and send and idea work again.
                        Toast.makeText(this@MainActivity3, "" + e.message, Toast.LENGTH_SHORT).show()
                        sendButton.isClickable=true
                        idea?.isClickable=true
                        sp.visibility=View.GONE
                        return@launch
                    }

                    // This runs only once streaming has completed without a
                    // GoogleGenerativeAIException.
                    simulateBotResponse(output) // Simulate bot's response
                    if(pop){
                        playSound2()
                    }
                    sendButton.isClickable=true
                    idea?.isClickable=true
                    if(special){
                        textToSpeechHelper.speak(output)
                    }
                    // This second save adds the reply to the history saved before the request.
                    saveChatHistory()
                    sp.visibility=View.GONE
                }
                // Title generation runs in its own coroutine, in parallel with the reply stream.
                // firstTime is cleared when the title is asked for, so a message sent before it
                // arrives asks for no second one; a failed request leaves it to the next message.
                if(firstTime) {
                    firstTime=false
                    s="Give a suitable & short chat reference title from this user message- $s"
                    lifecycleScope.launch {
                        val response = try {
                            model.generateContent(s)
                        } catch (e: GoogleGenerativeAIException) {
                            firstTime=true
                            return@launch
                        }
                        hd.text=response.text.toString()
                        // '#' ends an index entry and '@' splits it: a title keeps to one line without either.
                        header=response.text.toString().replace(Regex("[#@\n]"), " ").trim()

                        // The index is one string of time@title# entries; for example, timeSt "42"
                        // and the title "Trip plan" add "42@Trip plan#" after whatever entries are
                        // already there.
                        val keyIndex=tdb.getString("key")
                        if(keyIndex.isEmpty()){
                            tdb.putString("key",timeSt+"@"+header+"#")
                            print(timeSt+"@"+header+"#")
                        }else{
                            tdb.putString("key",keyIndex+timeSt+"@"+header+"#")
                        }


                    }
                }
            }
        }
    }

    /**
     * 1 gives a white background and a tinted spinner, 2 and 4 give black, and 3 applies the
     * gradient drawable with blue midText; the calling code itself chooses no theme by default.
     */
    private fun themer(cd:Int){
        when(cd){
            1->{
                relm.setBackgroundColor(Color.WHITE)
                sp.setColor(Color.parseColor("#44bee4"))
            }
            2, 4->{
                relm.setBackgroundColor(Color.BLACK)
            }
            3->{
                relm.background = ContextCompat.getDrawable(applicationContext, R.drawable.gradient_rectangle)
                midText?.setTextColor(Color.BLUE)
            }
        }
    }
    /**
     * The reply is wrapped in single quotes after the "ChatPal \n" prefix, and those quotes stay
     * in the saved history.
     */
    fun simulateBotResponse(botMessage: String) {
        addMessage("ChatPal \n'$botMessage'") // Bot's response
    }
    /**
     * The cast works only because the adapter set in onCreate is an ArrayAdapter; notifying makes
     * the list redraw with the appended row.
     */
    private fun addMessage(message: String) {
        chatMessages.add(message)
        (chatListView.adapter as ArrayAdapter<*>).notifyDataSetChanged()
        scrollChatToBottom()
    }
    private fun scrollChatToBottom() {
        // Posting waits until the list has taken in the new row, so count - 1 selects the message
        // just added.
        chatListView.post {
            chatListView.setSelection(chatListView.adapter.count - 1)
        }
    }
    /**
     * Reads the JSON array saved under timeSt; a missing or blank entry gives an empty list, so a
     * chat never saved starts empty.
     */
    private fun loadChatHistory(): MutableList<String> {
        val sharedPreferences = getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE)
        val chatHistoryJson = sharedPreferences.getString(timeSt, "")
        return if (chatHistoryJson.isNullOrBlank()) {
            mutableListOf()
        } else {
            val gson = Gson()
            val type = object : TypeToken<MutableList<String>>() {}.type
            gson.fromJson(chatHistoryJson, type)
        }
    }
    /**
     * Writes the whole list, replacing the previous JSON for timeSt; apply writes to disk in the
     * background.
     */
    fun saveChatHistory() {
        val sharedPreferences = getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val gson = Gson()
        val chatHistoryJson = gson.toJson(chatMessages)
        editor.putString(timeSt, chatHistoryJson)
        editor.apply()
    }

    /**
     * The role comes from the prefix, and the text is everything after the first space. For
     * example, "ChatPal \n'Hi'" gives role "model" and text "\n'Hi'". Any other prefix gets the
     * role "unknown".
     */
    private fun convertList(listOfString: List<String>): MutableList<Content> {
        val c= mutableListOf<Content>()
        for (item in listOfString) {
            val role = when {
                item.startsWith("You") -> "user"
                item.startsWith("ChatPal") -> "model"
                else -> "unknown"
            }
            val text = item.substringAfter(" ") // Extracting text after the first space
            c.add(content(role) { text(text) })
        }
        return c
    }
    private fun startVoiceInput() {
        // Asks for free-form recognition in the device's default locale; the result comes back
        // through onActivityResult.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
        startActivityForResult(intent, SPEECH_REQUEST_CODE)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Takes the top hypothesis; if the result list is missing, a placeholder text fills
            // the input instead.
            val spokenText = result?.get(0) ?: "No speech input detected"
            messageEditText.setText(spokenText)
            // The placeholder is never sent automatically, even when special is on.
            if(special && spokenText!="No speech input detected"){
                sendButton.callOnClick()
            }

        }
    }
    /**
     * Played when a message is sent; playSound2 is played when the reply arrives.
     */
    private fun playSound1() {
        // A sound still playing is released first, so each call plays its own sound.
        releaseMediaPlayer()
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.pop1)
            mediaPlayer?.setOnCompletionListener {
                releaseMediaPlayer()
            }
        }
        mediaPlayer?.start()
    }
   fun playSound2() {
        releaseMediaPlayer()
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.pop2)
            mediaPlayer?.setOnCompletionListener {
                releaseMediaPlayer()
            }
        }
        mediaPlayer?.start()
    }

    /**
     * The null check and reset make repeated calls do nothing after the first.
     */
    private fun releaseMediaPlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // Initialization successful
            ttsReady = true
        } else {
            // Initialization failed
            Log.e("TextToSpeech", "Initialization failed")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The activity created the helper in onCreate, so it shuts it down here.
        textToSpeechHelper.shutdown()
    }
    /**
     * Each menu item's id is its index in entries, which lets the click listener find the chosen
     * text again; picking an entry sends it right away.
     */
    fun showPopupMenu(context: Context, anchorView: View, entries: Array<String>) {
        val popupMenu = PopupMenu(context, anchorView)

        // Loop through the entries and add them to the menu
        for ((index, entry) in entries.withIndex()) {
            popupMenu.menu.add(Menu.NONE, index, index, entry)
        }

        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            val selectedEntry = entries[item.itemId]
            messageEditText.setText(selectedEntry)
            sendButton.callOnClick()
            true
        }

        popupMenu.show()
    }


}

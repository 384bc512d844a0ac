package com.d2w.chatai_lite

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/**
 * Home screen: lists the saved chats from the TinyDB "key" index and opens them, starts a new chat,
 * opens the settings and stores the chosen theme.
 */
class MainActivity2 : AppCompatActivity() {
    private lateinit var tdb: TinyDB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        tdb = TinyDB(this)
        storeDefaultLists()

        // "key" is a run of "time@title#" entries, one per titled chat.
        val chats = tdb.getString("key").split("#").filter { it.contains("@") }
        val chatListView: ListView = findViewById(R.id.chatListView)
        val noHist: TextView = findViewById(R.id.no_hist)
        noHist.visibility = if (chats.isEmpty()) View.VISIBLE else View.GONE
        chatListView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, chats.map { it.substringAfter("@") })
        chatListView.setOnItemClickListener { _, _, position, _ ->
            openChat(chats[position].substringAfter("@"), chats[position].substringBefore("@").toLong())
        }

        findViewById<Button>(R.id.nbt).setOnClickListener {
            openChat("New Chat", System.currentTimeMillis())
        }
        findViewById<Button>(R.id.action_settings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<Button>(R.id.mt).setOnClickListener { showThemeMenu(it) }
    }

    private fun openChat(header: String, time: Long) {
        val intent = Intent(this, MainActivity3::class.java)
        intent.putExtra("header", header)
        intent.putExtra("time", time)
        startActivity(intent)
    }

    /** The four items of theme_menu store the themes 1 to 4, in their order. */
    private fun showThemeMenu(anchorView: View) {
        val popupMenu = PopupMenu(this, anchorView)
        popupMenu.inflate(R.menu.theme_menu)
        popupMenu.setOnMenuItemClickListener { item ->
            for (index in 0 until popupMenu.menu.size()) {
                if (popupMenu.menu.getItem(index) == item) {
                    tdb.putInt("theme", index + 1)
                }
            }
            true
        }
        popupMenu.show()
    }

    /** The idea button, the Command menu and the splash read these lists; an empty one gets a default. */
    private fun storeDefaultLists() {
        val defaults = mapOf(
            "ideas" to "Tell me a joke,Suggest a quick dinner,Explain black holes simply",
            "commands" to "Summarize,Explain simply,Give an example",
            "front" to "What do you want to Know? Just Ask..,Hello! Ask me anything..",
        )
        for ((key, value) in defaults) {
            if (tdb.getString(key).isEmpty()) {
                tdb.putString(key, value)
            }
        }
    }
}

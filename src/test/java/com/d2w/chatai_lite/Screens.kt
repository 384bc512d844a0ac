package com.d2w.chatai_lite

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView

import com.google.gson.Gson

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers: screens reached as the app joins them, and the device's part. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun home(): MainActivity2 = Robolectric.buildActivity(MainActivity2::class.java).setup().get()

/** Builds the screen that [from] started last. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> follow(from: Activity): T {
    val intent = shadowOf(from).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

fun newChat(): MainActivity3 {
    val home = home()
    home.findViewById<Button>(R.id.nbt).performClick()
    return follow(home)
}

/** Stores a chat as MainActivity3 saves it, then opens it from the home screen's list. */
fun savedChat(time: Long, title: String, vararg rows: String): MainActivity3 {
    val app = RuntimeEnvironment.getApplication()
    TinyDB(app).putString("key", "$time@$title#")
    app.getSharedPreferences("chat_history", Context.MODE_PRIVATE).edit()
        .putString(time.toString(), Gson().toJson(rows)).apply()
    val home = home()
    home.findViewById<ListView>(R.id.chatListView).performItemClick(null, 0, 0)
    return follow(home)
}

fun MainActivity3.send(text: String) {
    findViewById<EditText>(R.id.messageEditText).setText(text)
    sendButton.performClick()
    idle()
}

val MainActivity3.listView: ListView get() = findViewById(R.id.chatListView)

val MainActivity3.rows: List<String>
    get() = (0 until listView.adapter.count).map { listView.adapter.getItem(it) as String }

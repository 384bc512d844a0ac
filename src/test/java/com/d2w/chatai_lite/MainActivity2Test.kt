/*
 * Walks the home screen through one fresh app state: the empty history, then a stored key index,
 * opening a saved chat, starting a new one, the settings button and the theme menu. home() builds
 * a new activity on each call, so the second one reads the key written between the two calls.
 */
package com.d2w.chatai_lite

import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class MainActivity2Test {
    @Test
    fun homeListsOpensAndCreatesChatsOpensSettingsAndSetsTheTheme() {
        val tdb = TinyDB(RuntimeEnvironment.getApplication())
        assertEquals(View.VISIBLE, home().findViewById<TextView>(R.id.no_hist).visibility)
        // Building the home screen alone is enough to fill the three default lists.
        assertTrue(listOf("ideas", "commands", "front").all { tdb.getString(it).isNotEmpty() })

        // Two entries in the time@title# form; the list shows only the titles, in stored order.
        tdb.putString("key", "5@Alpha#9@Beta#")
        val home = home()
        val list = home.findViewById<ListView>(R.id.chatListView)
        assertEquals(View.GONE, home.findViewById<TextView>(R.id.no_hist).visibility)
        assertEquals(listOf("Alpha", "Beta"), (0 until list.adapter.count).map { list.adapter.getItem(it) })

        // Position 1 is Beta, so the intent carries that title and the time 9 parsed from the text
        // before the @.
        list.performItemClick(null, 1, 1)
        val saved = shadowOf(home).nextStartedActivity
        assertEquals(MainActivity3::class.java.name, saved.component!!.className)
        assertEquals("Beta", saved.getStringExtra("header"))
        assertEquals(9L, saved.getLongExtra("time", 0))

        val before = System.currentTimeMillis()
        home.findViewById<Button>(R.id.nbt).performClick()
        val created = shadowOf(home).nextStartedActivity
        assertEquals("New Chat", created.getStringExtra("header"))
        // A new chat's time is the clock at the click, so it must fall between the two readings
        // taken around the click.
        assertTrue(created.getLongExtra("time", 0) in before..System.currentTimeMillis())

        home.findViewById<Button>(R.id.action_settings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        home.findViewById<Button>(R.id.mt).performClick()
        val themes = ShadowPopupMenu.getLatestPopupMenu()
        // Menu index 2 stores theme 3, because the stored value is the index plus one.
        shadowOf(themes).onMenuItemClickListener.onMenuItemClick(themes.menu.getItem(2))
        assertEquals(3, tdb.getInt("theme"))
    }
}

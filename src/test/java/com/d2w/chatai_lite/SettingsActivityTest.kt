/*
 * Checks the settings screen reached from the home button. Each switch writes its flag as soon as
 * it is clicked, and a later settings screen shows the stored flags again. The language spinner
 * stores the entry chosen in it.
 */
package com.d2w.chatai_lite

import android.widget.Button
import android.widget.Spinner
import android.widget.Switch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private fun settings(): SettingsActivity {
        val home = home()
        home.findViewById<Button>(R.id.action_settings).performClick()
        return follow(home)
    }

    @Test
    fun switchesAreStoredAtOnceAndShownAgainAndAChosenLanguageIsStored() {
        val tdb = TinyDB(RuntimeEnvironment.getApplication())
        // switch1 to switch3 map to the special, hateblock and pop flags, in that order.
        val switches = listOf(R.id.switch1 to "special", R.id.switch2 to "hateblock", R.id.switch3 to "pop")
        val first = settings()
        for ((id, key) in switches) {
            first.findViewById<Switch>(id).performClick()
            assertTrue(key, tdb.getBoolean(key))
        }
        val again = settings()
        // A second settings screen reads the stored flags back into its switches.
        assertTrue(switches.all { again.findViewById<Switch>(it.first).isChecked })
        again.findViewById<Switch>(R.id.switch2).performClick()
        assertEquals(false, tdb.getBoolean("hateblock"))

        val spinner = again.findViewById<Spinner>(R.id.spinner)
        // Position 5 is French in the spinner's list.
        spinner.setSelection(5)
        idle()
        assertEquals("French", tdb.getString("lang"))
        // Selecting position 0 leaves the stored language as it was.
        spinner.setSelection(0)
        idle()
        assertEquals("French", tdb.getString("lang"))
    }
}

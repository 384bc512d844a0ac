/*
 * Checks the splash screen: after ten seconds of main-looper time it has started the home screen
 * and is finishing. It shows a greeting taken from the stored front list behind a fixed prefix,
 * and it plays the pop2 sound.
 */
package com.d2w.chatai_lite

import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FrontActivityTest {
    private fun splashGreeting(): String {
        val splash = Robolectric.buildActivity(FrontActivity::class.java).setup().get()
        // Runs every task posted within ten seconds, so the start and finish checks below see the
        // splash's delayed hand-off to the home screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(MainActivity2::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        return splash.findViewById<TextView>(R.id.tx).text.toString()
    }

    @Test
    fun splashTypesAGreetingPlaysPop2AndOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        // Without registered media info for this resource URI the shadow player cannot prepare it;
        // 60000 is the duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.pop2}"),
            ShadowMediaPlayer.MediaInfo(60000, 0))
        val played = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> played.add(shadow) }

        assertEquals("\uD83E\uDD16 What do you want to Know? Just Ask..", splashGreeting())
        assertEquals(R.raw.pop2, played.single().sourceResId)
        assertTrue(played.single().isReallyPlaying)

        // With two stored entries either one may be shown, so membership in the list is checked
        // rather than a single value.
        TinyDB(app).putString("front", "Hi,Hey")
        assertTrue(splashGreeting() in listOf("\uD83E\uDD16 Hi", "\uD83E\uDD16 Hey"))
    }
}

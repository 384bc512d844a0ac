package com.d2w.chatai_lite

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

import java.time.Duration

/**
 * The start (mvn test -Dtest=Start): plays the host's part. It registers the two sounds as a
 * device would, launches the app as the launcher does, lets the splash run out, follows it to the
 * home screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        for (sound in listOf(R.raw.pop1, R.raw.pop2)) {
            val source = DataSource.toDataSource("android.resource://${app.packageName}/$sound")
            ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(100, 0))
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        println("Splash: " + splash.findViewById<TextView>(R.id.tx).text)
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val home = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
            .setup().get()
        println("Screen: " + home.javaClass.simpleName)
        printTexts(home.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown) {
            println(view.text)
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                printTexts(view.getChildAt(index))
            }
        }
    }
}

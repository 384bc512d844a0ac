package com.d2w.chatai_lite

import android.animation.ObjectAnimator
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import kotlin.random.Random

/**
 * Splash screen that types a greeting under a spinning image, then moves on to MainActivity2.
 */
class FrontActivity : AppCompatActivity() {
    private var mediaPlayer: MediaPlayer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_front)

        var tdb = TinyDB(this)
        var frontmsg= tdb.getString("front")
        var greetings=frontmsg.split(",")
        // "front" holds comma-separated greetings, and one is picked at random (the upper bound is
        // exclusive). An empty stored value falls back to the default greeting.
        var greeting= if(frontmsg.length>0) {greetings[Random.nextInt(0, greetings.size)]} else { "What do you want to Know? Just Ask.."}

        val imageView: ImageView = findViewById(R.id.im)
        val rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f).apply {
            duration = 3000 // Duration of one complete rotation in milliseconds
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator() // To ensure a smooth continuous rotation
        }
        rotationAnimator.start()

        var txt: TextView= findViewById(R.id.tx)
        val emoji = "\uD83E\uDD16 "// robot face
        val typedText=emoji+greeting
        playSound2()
        // One character every 70 ms. A 20-character string takes about 1.5 s before navigation.
        animateTextTyping(txt, typedText, 70L)
    }

    private fun animateTextTyping(textView: TextView, text: String, delay: Long) {
        val handler = Handler(Looper.getMainLooper())
        var currentIndex = 0

        handler.postDelayed(object : Runnable {
            override fun run() {
                // The <= comparison lets the last step show the full text. The tick after that
                // navigates. A splash destroyed before then ends the loop at its next tick instead.
                if (isDestroyed) return
                if (currentIndex <= text.length) {
                    textView.text = text.substring(0, currentIndex)
                    currentIndex++
                    handler.postDelayed(this, delay) // Adjust delay as needed for the desired speed
                }
                else
                {
                    startMainActivity2()
                }
            }
        }, delay)
    }

    internal fun startMainActivity2() {
       val intent = Intent(this, MainActivity2::class.java)
        startActivity(intent)
        // finish() keeps the splash screen out of the back stack.
        finish()
    }
    private fun playSound2() {
        // The player is created once and released when playback completes. The next call would
        // create it again.
        if (mediaPlayer == null) {
            // Initialize the MediaPlayer with the correct file
            mediaPlayer = MediaPlayer.create(this, R.raw.pop2)
            mediaPlayer?.setOnCompletionListener {
                // Release MediaPlayer when the sound has finished
                releaseMediaPlayer()
            }

        }
        mediaPlayer?.start()
    }

    private fun releaseMediaPlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
    }



}

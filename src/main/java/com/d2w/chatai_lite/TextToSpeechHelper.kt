package com.d2w.chatai_lite

import android.content.Context
import android.speech.tts.TextToSpeech

import java.util.Locale

/**
 * Wraps a TextToSpeech engine created at construction. Engine setup finishes asynchronously and is
 * reported to onInitListener.
 */
class TextToSpeechHelper(private val context: Context, private val onInitListener: TextToSpeech.OnInitListener?) {

    private var textToSpeech: TextToSpeech = TextToSpeech(context, onInitListener)

    // Function to speak the given text
    fun speak(text: String) {
        // Language and rate are reapplied on every call. QUEUE_FLUSH cuts off anything still being
        // spoken.
        textToSpeech.apply {
            // Set language if needed (optional)
            setLanguage(Locale.US)

            // Set speech rate (optional)
            setSpeechRate(0.85f)

            // Speak the provided text
            speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
        }
    }

    // Call this method if you need to release resources
    fun shutdown() {
        // Speech is stopped before the engine is shut down.
        textToSpeech.stop()
        textToSpeech.shutdown()
    }
}

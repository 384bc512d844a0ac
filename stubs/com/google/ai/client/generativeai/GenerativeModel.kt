// Stand-in for the Gemini SDK's GenerativeModel, which no registry here serves. The model service
// cannot be reached from here either, so the reply is computed in-process from what the model is
// given: the prompt, how many messages of each role the chat holds and the safety settings it was
// built with.
package com.google.ai.client.generativeai

import com.google.ai.client.generativeai.type.Content
import com.google.ai.client.generativeai.type.GenerateContentResponse
import com.google.ai.client.generativeai.type.SafetySetting

class GenerativeModel(
    val modelName: String,
    apiKey: String,
    val safetySettings: List<SafetySetting>? = null,
) {
    fun startChat(history: List<Content> = emptyList()): Chat = Chat(this, history)

    suspend fun generateContent(prompt: String): GenerateContentResponse =
        GenerateContentResponse(reply(prompt, emptyList()))

    internal fun reply(prompt: String, history: List<Content>): String {
        val roles = history.groupingBy { it.role }.eachCount().entries.joinToString { "${it.value} ${it.key}" }
        val blocked = safetySettings.orEmpty().joinToString { "${it.harmCategory} at ${it.threshold}" }
        return "$modelName read \"$prompt\" after ${history.size} messages" +
            (if (roles.isEmpty()) "" else " ($roles)") +
            (if (blocked.isEmpty()) "" else ", blocking $blocked")
    }
}

// Stand-in for the Gemini SDK's Chat (see GenerativeModel.kt): it keeps the history, the given one
// then each prompt and reply, and streams each reply in several chunks.
package com.google.ai.client.generativeai

import com.google.ai.client.generativeai.type.Content
import com.google.ai.client.generativeai.type.GenerateContentResponse
import com.google.ai.client.generativeai.type.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class Chat(private val model: GenerativeModel, history: List<Content>) {
    private val history: MutableList<Content> = history.toMutableList()

    fun sendMessageStream(prompt: Content): Flow<GenerateContentResponse> = flow {
        val reply = model.reply(prompt.parts.joinToString(""), history)
        history.add(prompt)
        for (chunk in reply.chunked(16)) {
            emit(GenerateContentResponse(chunk))
        }
        history.add(content("model") { text(reply) })
    }
}

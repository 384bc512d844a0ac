// Stand-in for the Gemini SDK's content types (see GenerativeModel.kt): a message is a role and
// its text parts.
package com.google.ai.client.generativeai.type

class Content(val role: String?, val parts: List<String>) {
    class Builder {
        var role: String? = "user"
        val parts = mutableListOf<String>()

        fun text(text: String) {
            parts.add(text)
        }
    }
}

fun content(role: String? = "user", init: Content.Builder.() -> Unit): Content {
    val builder = Content.Builder()
    builder.role = role
    builder.init()
    return Content(builder.role, builder.parts)
}

class GenerateContentResponse(val text: String?)

/** What a failed or blocked request throws. */
abstract class GoogleGenerativeAIException(message: String) : RuntimeException(message)

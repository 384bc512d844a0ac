// Stand-in for the Gemini SDK's safety settings (see GenerativeModel.kt).
package com.google.ai.client.generativeai.type

enum class HarmCategory { HARASSMENT, HATE_SPEECH }

enum class BlockThreshold { ONLY_HIGH, MEDIUM_AND_ABOVE }

class SafetySetting(val harmCategory: HarmCategory, val threshold: BlockThreshold)

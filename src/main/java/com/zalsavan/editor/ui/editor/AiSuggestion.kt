package com.zalsavan.editor.ui.editor

/** What the AI suggestion banner offers: its [message], and the [actionId] that applying it runs. */
data class AiSuggestion(val message: String, val actionId: String)

package com.zalsavan.editor.engine

/** What AI effects went into an export, as chips of the export sheet's AI-use row. */
object AiUsageLedger {
    /** Whether the effect must, should or need not be disclosed with the published video. */
    enum class Severity { DISCLOSURE_REQUIRED, DISCLOSURE_RECOMMENDED, INTERNAL_ONLY }

    /** One AI effect of the export: its kind, how it must be disclosed, and what it did. */
    data class Chip(val effectKindLabel: String, val severity: Severity, val description: String) {
        fun describe(): String = description
    }
}

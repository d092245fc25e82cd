package com.zalsavan.editor.engine

/**
 * The AI features that went into a draft, one [Chip] each, for the export's AI-use disclosure;
 * the editor keeps it in its state and clears it on request.
 */
data class AiUsageLedger(val chips: List<Chip> = emptyList()) {
    /** Whether the use must, should or need not be disclosed to viewers. */
    enum class Severity { DISCLOSURE_REQUIRED, DISCLOSURE_RECOMMENDED, INTERNAL_ONLY }

    /** One AI feature used: its name, [severity] and what it did. */
    data class Chip(val effectKindLabel: String, val severity: Severity, val detail: String) {
        fun describe(): String = detail
    }

    /** The ledger with [chip] added, unless it holds it already. */
    fun record(chip: Chip): AiUsageLedger = if (chip in chips) this else copy(chips = chips + chip)
}

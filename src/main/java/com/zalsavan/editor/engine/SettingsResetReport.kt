package com.zalsavan.editor.engine

/** Settings were reset to their defaults at [atEpochMs] because the stored ones could not be read. */
data class SettingsResetReport(val atEpochMs: Long, val reason: String)

/*
 * Couples a numeric token with a string fingerprint for one save attempt; equality compares both
 * fields.
 */
package com.zalsavan.editor.ui.editor

data class SaveAttempt(
    val token: Long,
    val fingerprint: String
)

/*
 * Carries the outcome of a timeline exchange for display: its title, body text, optional output
 * file name and the validator report.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.TimelineExchangeValidator

data class TimelineExchangeFeedback(
    val succeeded: Boolean,
    val title: String,
    val body: String,
    val outputFileName: String?,
    val report: TimelineExchangeValidator.Report
)

package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Track
import javax.inject.Inject
import javax.inject.Singleton

/** Checks a timeline before it is written for another editor: one with no clips is refused. */
@Singleton
class TimelineExchangeValidator @Inject constructor() {
    /** What the check found; [errors] refuse the exchange, [warnings] tell what the file leaves out. */
    data class Report(val errors: List<String> = emptyList(), val warnings: List<String> = emptyList()) {
        val isValid: Boolean get() = errors.isEmpty()
    }

    fun validate(tracks: List<Track>): Report {
        val clips = tracks.flatMap { it.clips }
        if (clips.isEmpty()) return Report(errors = listOf("The timeline has no clips."))
        return Report(warnings = clips.filter { it.speedCurve != null || it.isReversed }
            .map { "${it.name.ifBlank { it.id }}: its speed curve or reversal is written as a constant speed." })
    }
}

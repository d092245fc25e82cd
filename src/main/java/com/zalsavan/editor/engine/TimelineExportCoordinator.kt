package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Track
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes the timeline for another editor: checked by [validator], written by [exchangeEngine] into
 * a file named after the project in the folder it is given.
 */
@Singleton
class TimelineExportCoordinator @Inject constructor(
    private val exchangeEngine: TimelineExchangeEngine,
    private val validator: TimelineExchangeValidator
) {
    enum class Format(val extension: String, val label: String) {
        OTIO("otio", "OpenTimelineIO"),
        FCPXML("fcpxml", "FCPXML"),
        EDIT_DECISION_JSON("edl.json", "Edit decision JSON")
    }

    /** [file] is the file written; null when the timeline was refused or the file could not be written. */
    data class Result(val format: Format, val file: File?, val report: TimelineExchangeValidator.Report)

    suspend fun export(format: Format, project: Project, tracks: List<Track>, outputDir: File): Result = withContext(Dispatchers.IO) {
        val report = validator.validate(tracks)
        if (!report.isValid) return@withContext Result(format, null, report)
        val file = File(outputDir, "${sanitizeFileName(project.name, "timeline")}.${format.extension}")
        try {
            file.writeUtf8TextAtomically(exchangeEngine.write(format, project, tracks))
            Result(format, file, report)
        } catch (e: Exception) {
            AppLog.e("TimelineExport", "The ${format.label} file could not be written", e)
            Result(format, null, report.copy(errors = listOf("The file could not be written: ${e.message ?: e.javaClass.simpleName}")))
        }
    }
}

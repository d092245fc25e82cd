package com.zalsavan.editor.ui.editor

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.engine.MetadataSidecarFormat
import com.zalsavan.editor.engine.ProjectArchive
import com.zalsavan.editor.engine.ProjectDocument
import com.zalsavan.editor.engine.ProjectDocumentApplicator
import com.zalsavan.editor.engine.TimelineExportCoordinator
import com.zalsavan.editor.engine.estimateArchiveSize
import com.zalsavan.editor.engine.exportArchive
import com.zalsavan.editor.engine.previewArchiveEntries
import com.zalsavan.editor.engine.sanitizeFileName
import com.zalsavan.editor.engine.sourceMetadataEntries
import com.zalsavan.editor.model.ExportConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The export sheet's other calls, as the fuller editor's screens make them: batch export, save to
// the gallery, timeline exchange, metadata sidecars, the project backup and templates. (Audio only
// and stems are startExport with the export config's exportAudioOnly / exportStemsOnly.)

/** The project backup: its export running and its progress, the archive written, the size estimate, the preview of an archive read. */
data class ProjectBackupState(
    val isExporting: Boolean = false,
    val progress: Float = 0f,
    val archivePath: String? = null,
    val estimatedBytes: Long? = null,
    val preview: ProjectArchive.PreviewResult? = null
)

/** The timeline as the autosave keeps it. */
private fun EditorState.autoSaveState() = AutoSaveState(project.id, tracks, textOverlays, timelineMarkers, chapterMarkers)

/** A folder of the app's external files (its internal files without external storage) for these outputs. */
private fun EditorViewModel.outputFolder(name: String) = File(appContext.getExternalFilesDir(null) ?: appContext.filesDir, name)

private fun EditorState.outputName(fallback: String) = sanitizeFileName(project.name, fallback)

fun EditorViewModel.hideExportSheet() = hideCaptionCutExportSheet()

/** Exports the timeline once per config of [configs], one after another, into [outputDir]; `batchQueue` follows them. */
fun EditorViewModel.startBatchExport(outputDir: File, configs: List<ExportConfig>) = exportDelegate.startBatchExport(outputDir, configs)

/** Copies the finished export into the gallery (the media store); a toast says where, or that it failed. */
fun EditorViewModel.saveToGallery() = exportDelegate.saveToGallery()

fun EditorViewModel.exportToOtio() = exportTimeline(TimelineExportCoordinator.Format.OTIO)

fun EditorViewModel.exportToFcpxml() = exportTimeline(TimelineExportCoordinator.Format.FCPXML)

fun EditorViewModel.exportToEditDecisionJson() = exportTimeline(TimelineExportCoordinator.Format.EDIT_DECISION_JSON)

/** Writes the timeline in [format] into the app's `timelines` folder, named after the project. */
private fun EditorViewModel.exportTimeline(format: TimelineExportCoordinator.Format) {
    val current = _state.value
    if (!current.hasProject) return
    viewModelScope.launch {
        val result = timelineExportCoordinator.export(format, current.project, current.tracks, outputFolder("timelines"))
        ExportTimelinePublish(this@exportTimeline, result).run()
    }
}

/** Shows how a timeline exchange went: its feedback in `timelineExchange`, and a toast (its format's failure toast when it failed). */
fun EditorViewModel.publishTimelineExportResult(result: TimelineExportCoordinator.Result) {
    val file = result.file
    val title = text(if (file != null) R.string.timeline_exchange_done_title else R.string.timeline_exchange_failed_title, result.format.label)
    _state.update {
        it.copy(timelineExchange = TimelineExchangeFeedback(
            succeeded = file != null,
            title = title,
            body = (listOfNotNull(file?.name) + result.report.errors + result.report.warnings).joinToString("\n"),
            outputFileName = file?.name,
            report = result.report
        ))
    }
    if (file == null) ExportTimelineFailureToast(this, result.format).run() else showToast(title)
}

/**
 * Writes the metadata sidecar in [format] into the app's `metadata` folder, named after the project:
 * JSON (title, length, canvas, notes, chapters, captions, the source metadata the export config
 * keeps), or the captions as SRT or WebVTT. `metadataSidecar` follows it.
 */
fun EditorViewModel.exportMetadataSidecar(format: MetadataSidecarFormat) {
    val current = _state.value
    if (!current.hasProject || current.metadataSidecar.isExporting) return
    _state.update { it.copy(metadataSidecar = MetadataSidecarExportUiState(isExporting = true)) }
    val file = File(outputFolder("metadata"), "${current.outputName("project")}.${format.extension}")
    viewModelScope.launch {
        val entries = withContext(Dispatchers.IO) { sourceMetadataEntries(current.exportConfig, engine, current.tracks) }
        val written = metadataSidecarEngine.export(format, current.project, current.tracks, current.chapterMarkers, entries, file)
        _state.update {
            it.copy(metadataSidecar = if (written) {
                MetadataSidecarExportUiState(file = MetadataSidecarExportFile(file.path, file.name, file.length(), format), message = text(R.string.metadata_sidecar_saved_toast, file.name))
            } else {
                MetadataSidecarExportUiState(errorMessage = text(R.string.metadata_sidecar_failed_toast))
            })
        }
    }
}

/**
 * Writes the project's backup archive (its document, media manifest and media files) into the app's
 * `backups` folder; `backup` follows it and a toast tells how it went.
 */
fun EditorViewModel.exportProjectBackup() {
    val current = _state.value
    if (!current.hasProject || current.backup.isExporting) return
    _state.update { it.copy(backup = it.backup.copy(isExporting = true, progress = 0f, archivePath = null)) }
    val document = ProjectDocumentApplicator.capture(ProjectDocument.Header(current.project, System.currentTimeMillis()), current.autoSaveState())
    val file = File(outputFolder("backups"), "${current.outputName("project")}.clearcut-backup")
    viewModelScope.launch {
        val written = withContext(Dispatchers.IO) {
            exportArchive(document, file, appContext) { progress -> _state.update { it.copy(backup = it.backup.copy(progress = progress)) } }
        }
        _state.update { it.copy(backup = it.backup.copy(isExporting = false, archivePath = file.path.takeIf { written })) }
        showToast(if (written) text(R.string.backup_saved_toast, file.name) else text(R.string.backup_failed_toast))
    }
}

/** How large the backup would be (its media files and a little more), into `backup.estimatedBytes`. */
suspend fun EditorViewModel.estimateBackupSize() {
    val current = _state.value
    if (!current.hasProject) return
    val bytes = withContext(Dispatchers.IO) { estimateArchiveSize(appContext, current.autoSaveState()) }
    _state.update { it.copy(backup = it.backup.copy(estimatedBytes = bytes)) }
}

/** What importing the archive at [uri] would give, from its metadata entries alone; also into `backup.preview`. */
suspend fun EditorViewModel.previewBackup(uri: Uri): ProjectArchive.PreviewResult {
    val preview = withContext(Dispatchers.IO) { previewArchiveEntries(appContext, uri) }
    _state.update { it.copy(backup = it.backup.copy(preview = preview)) }
    return preview
}

/** Keeps the draft's timeline and canvas as a new template named [name]; a toast tells how it went. */
fun EditorViewModel.saveAsTemplate(name: String) {
    val current = _state.value
    if (!current.hasProject || name.isBlank()) return
    viewModelScope.launch {
        val template = templateManager.saveTemplate(name.trim(), current.project.aspectRatio, current.autoSaveState())
        showToast(if (template != null) text(R.string.template_saved_toast, template.name) else text(R.string.template_save_failed_toast))
    }
}

/** Writes the template [templateId] as a `.clearcut-template` file to share; null (and a toast) when there is none or it can't be written. */
suspend fun EditorViewModel.exportTemplate(templateId: String): File? {
    val exported = withContext(Dispatchers.IO) { ExportTemplateExportResult(this@exportTemplate, templateId).run() }
    showToast(exported?.let { text(R.string.template_exported_toast, it.second.name) } ?: text(R.string.template_export_failed_toast))
    return exported?.second
}

/*
 * Collects everything the bundle holds in one pass on the IO dispatcher. Each of the six stores is
 * read once through entries(), and the caller's model snapshots and optional timeline shape are
 * copied in. The result is pretty-printed to a file whose name carries the same clock reading as
 * its createdAtEpochMs field. The engine reads no project or model state of its own, so what it
 * reports about models and the timeline is exactly what the caller passes.
 */
package com.zalsavan.editor.engine

import android.content.Context
import android.os.Build
import com.zalsavan.editor.BuildConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes a diagnostics bundle: one JSON file under `diagnostics/` with the app and device, the AI
 * models, the records of each store and, when given, the timeline shape. Raw error text (the
 * records' "message" fields) is left out unless asked for. Nothing leaves the device unless the
 * user shares the file.
 */
@Singleton
class DiagnosticExportEngine @Inject constructor(
    @ApplicationContext private val context: Context,
    private val crashRecordStore: CrashRecordStore,
    private val memoryTrimBreadcrumbStore: MemoryTrimBreadcrumbStore,
    private val processExitRecorder: ProcessExitRecorder,
    private val settingsResetReportStore: SettingsResetReportStore,
    private val exportIncidentStore: ExportIncidentStore,
    private val productHealthLedger: ProductHealthLedger
) {
    /**
     * One model as the caller reports it, written under "models" with the keys id, installed and
     * bytes.
     */
    data class ModelSnapshot(val id: String, val installed: Boolean, val bytes: Long)

    /** Counts only, no names or text, of the latest project's timeline. */
    data class TimelineShape(
        val trackCount: Int,
        val clipCount: Int,
        val captionCount: Int,
        val textOverlayCount: Int,
        val durationMs: Long
    )

    suspend fun exportBundle(
        models: List<ModelSnapshot>,
        timelineShape: TimelineShape?,
        includeRawErrorText: Boolean
    ): File = withContext(Dispatchers.IO) {
        /**
         * Strips "message" from the passed objects themselves rather than from copies, then wraps
         * them in a JSON array.
         */
        fun records(entries: List<JSONObject>) = JSONArray(entries.map { entry ->
            if (!includeRawErrorText) entry.remove("message")
            entry
        })
        /**
         * One reading feeds both createdAtEpochMs and the file name, so the two always agree.
         */
        val now = System.currentTimeMillis()
        val bundle = JSONObject()
            .put("createdAtEpochMs", now)
            .put("app", JSONObject().put("id", BuildConfig.APPLICATION_ID).put("version", BuildConfig.VERSION_NAME))
            .put("device", JSONObject().put("sdk", Build.VERSION.SDK_INT).put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL))
            .put("models", JSONArray(models.map { JSONObject().put("id", it.id).put("installed", it.installed).put("bytes", it.bytes) }))
            .put("crashes", records(crashRecordStore.entries()))
            .put("memoryTrims", records(memoryTrimBreadcrumbStore.entries()))
            .put("processExits", records(processExitRecorder.entries()))
            .put("settingsResets", records(settingsResetReportStore.entries()))
            .put("exportIncidents", records(exportIncidentStore.entries()))
            .put("health", records(productHealthLedger.entries()))
        timelineShape?.let {
            bundle.put(
                "timelineShape",
                JSONObject().put("tracks", it.trackCount).put("clips", it.clipCount).put("captions", it.captionCount)
                    .put("textOverlays", it.textOverlayCount).put("durationMs", it.durationMs)
            )
        }
        /**
         * The stamp uses the device's default time zone with US digits; two bundles made in the
         * same second get the same path.
         */
        val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date(now))
        File(context.filesDir, "diagnostics/clearcut-diagnostics-$stamp.json").apply {
            // Indents two spaces per level; apply makes the File itself the function's result.
            writeUtf8TextAtomically(bundle.toString(2))
        }
    }
}

package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * A project's archive (its backup): a zip of `project.json` (the [ProjectDocument]), then
 * `media_manifest.json` (each media file the timeline uses, and whether the archive holds it), then
 * the media files it holds under `media/`. The export, the size estimate and the preview stand in
 * ProjectArchiveExportArchive.kt, ProjectArchiveEstimateArchiveSize.kt and PreviewArchiveEntries.kt.
 */
object ProjectArchive {
    /** The newest archive schema this build writes and reads. */
    const val SCHEMA_VERSION = 2

    enum class IdCollisionPolicy { REGENERATE }

    /** What importing an archive would give, as its preview tells it. */
    data class ImportReport(
        val detectedSchemaVersion: Int,
        val schemaUnsupported: Boolean,
        val originalProjectId: String?,
        val projectIdToUse: String?,
        val idCollision: Boolean,
        val collisionPolicy: IdCollisionPolicy,
        val totalMediaCount: Int,
        val archiveMediaCount: Int,
        val missingMedia: List<String>,
        val warnings: List<String>,
        val payloadVerified: Boolean
    )

    data class PreviewResult(val report: ImportReport, val candidateArchiveMediaCount: Int, val error: String?)

    /** One media file of the manifest: INCLUDE (held under [entryName]) or REFERENCE_ONLY (its original place). */
    data class MediaManifestEntry(
        val logicalReference: String,
        val archivePolicy: String,
        val entryName: String?,
        val required: Boolean,
        val kind: String = "MEDIA",
        val byteLength: Long = 0L,
        val sha256: String? = null,
        val fallbackUsed: Boolean = false,
        val note: String? = null
    )

    data class MediaManifest(val version: Int, val entries: List<MediaManifestEntry>)

    data class ArchivedDependency(val uri: Uri, val manifest: MediaManifestEntry)

    fun blankFailureReport(policy: IdCollisionPolicy) =
        ImportReport(0, false, null, null, false, policy, 0, 0, emptyList(), emptyList(), false)

    /** The media files of [state]'s clips, in order of their references: included when they can be read. */
    fun collectArchivedDependencies(context: Context, state: AutoSaveState): List<ArchivedDependency> =
        collectLegacyMedia(state).mapIndexed { index, reference ->
            val uri = Uri.parse(reference)
            val readable = NativeProcessingPolicy.validateVideoUri(context, uri, "archive") == null
            ArchivedDependency(uri, MediaManifestEntry(
                logicalReference = reference,
                archivePolicy = if (readable) "INCLUDE" else "REFERENCE_ONLY",
                entryName = if (readable) "media/${index + 1}_${sanitizeFileName(uri.lastPathSegment.orEmpty(), "media")}" else null,
                required = true
            ))
        }

    /** The media references that [state] names. */
    fun collectLegacyMedia(state: AutoSaveState): List<String> =
        collectMediaReferenceUrisFromAutoSaveJson(state.serialize()).sorted()

    fun openDependency(context: Context, dependency: ArchivedDependency): InputStream =
        context.contentResolver.openInputStream(dependency.uri) ?: throw IOException("Cannot open ${dependency.uri.redacted()}")

    /** The dependency's length and SHA-256. */
    fun inspectDependency(context: Context, dependency: ArchivedDependency): Pair<Long, String> =
        openDependency(context, dependency).use { copyWithLimitAndDigest(it, null, Long.MAX_VALUE) }

    /** Copies [input] to [output] (if any), at most [limit] bytes; gives the length and the SHA-256 in hex. */
    fun copyWithLimitAndDigest(input: InputStream, output: OutputStream?, limit: Long): Pair<Long, String> {
        val digest = MessageDigest.getInstance("SHA-256")
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var total = 0L
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            total += read
            if (total > limit) throw IOException("Archive exceeds size limit")
            digest.update(buffer, 0, read)
            output?.write(buffer, 0, read)
        }
        return total to digest.digest().joinToString("") { "%02x".format(it) }
    }

    fun buildMediaManifestV2(entries: List<MediaManifestEntry>): String = JSONObject()
        .put("version", 2)
        .put("entries", JSONArray(entries.map { entry ->
            JSONObject().put("logicalReference", entry.logicalReference).put("kind", entry.kind)
                .put("archivePolicy", entry.archivePolicy).put("entryName", entry.entryName ?: JSONObject.NULL)
                .put("required", entry.required).put("byteLength", entry.byteLength).put("sha256", entry.sha256 ?: JSONObject.NULL)
                .put("fallbackUsed", entry.fallbackUsed).put("note", entry.note ?: JSONObject.NULL)
        }))
        .toString()

    fun parseMediaManifest(raw: String): MediaManifest {
        val json = JSONObject(raw)
        val entries = json.getJSONArray("entries")
        return MediaManifest(json.getInt("version"), (0 until entries.length()).map { index ->
            val entry = entries.getJSONObject(index)
            fun text(key: String) = if (entry.isNull(key)) null else entry.getString(key)
            MediaManifestEntry(
                logicalReference = entry.getString("logicalReference"), archivePolicy = entry.getString("archivePolicy"),
                entryName = text("entryName"), required = entry.getBoolean("required"), kind = entry.getString("kind"),
                byteLength = entry.getLong("byteLength"), sha256 = text("sha256"), fallbackUsed = entry.getBoolean("fallbackUsed"),
                note = text("note")
            )
        })
    }

    /** Adds a warning for each media file that the import can't take from the archive. */
    fun validateManifestMetadata(manifest: MediaManifest, warnings: MutableList<String>) {
        manifest.entries.forEach { entry ->
            when {
                entry.archivePolicy != "INCLUDE" -> warnings += "${entry.logicalReference} is not in the archive; its original place is kept."
                entry.entryName == null || entry.sha256 == null -> warnings += "${entry.logicalReference} names no archive entry or checksum."
            }
        }
    }

    fun writeTextEntry(zip: ZipOutputStream, name: String, text: String) {
        zip.putNextEntry(ZipEntry(name))
        zip.write(text.toByteArray(Charsets.UTF_8))
        zip.closeEntry()
    }

    /** The current entry of [zis] as UTF-8 text, refused past [limit] bytes. */
    fun readCurrentEntryText(zis: ZipInputStream, limit: Long): String =
        ByteArrayOutputStream().also { copyWithLimitAndDigest(zis, it, limit) }.toString("UTF-8")

    fun rejectKnownOversizedEntry(entry: ZipEntry, limit: Long) {
        if (entry.size > limit) throw IOException("Archive entry ${entry.name} is too large")
    }

    /** Refuses names that would reach outside the folder the archive is read into. */
    fun validateArchiveEntryName(name: String) {
        if (name.startsWith("/") || '\\' in name || name.split('/').any { it == ".." }) throw IOException("Unsafe archive entry: $name")
    }

    /** The archive schema that `project.json` names; archives from before it was named are version 1. */
    fun parseSchemaVersion(projectRaw: String): Int = JSONObject(projectRaw).optInt("schemaVersion", 1)

    fun parseProjectId(projectRaw: String): String? = JSONObject(projectRaw).optString("projectId").ifEmpty { null }
}

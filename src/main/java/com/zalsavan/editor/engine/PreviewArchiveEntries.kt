/*
 * Builds a metadata-only preview of a project archive opened through a content URI. The suspend
 * entry point opens the stream and turns any failure other than cancellation into a failed
 * PreviewResult. readPreview walks the zip entries, keeps the text of project.json and
 * media_manifest.json, and stops at the first payload entry. It then checks the schema version,
 * decodes the project, and pairs it with the manifest or a legacy media scan to count media and
 * gather warnings. Payload bytes are never read here.
 */
package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CancellationException
import java.util.zip.ZipInputStream

internal suspend fun previewArchiveEntries(
    context: Context,
    archiveUri: Uri
): ProjectArchive.PreviewResult {
    // A null stream from the resolver yields a failed result with zero candidate media rather than
    // an exception.
    return try {
        context.contentResolver.openInputStream(archiveUri)?.use { stream ->
            readPreview(stream)
        } ?: ProjectArchive.PreviewResult(
            ProjectArchive.blankFailureReport(ProjectArchive.IdCollisionPolicy.REGENERATE),
            0,
            error = "Could not open archive"
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the generic catch below does not swallow coroutine
        // cancellation.
        throw e
    } catch (e: Exception) {
        AppLog.w("ProjectArchive", "Archive metadata preview failed", e)
        // Any other failure, including every IOException raised by readPreview, becomes a failed
        // result whose error is the exception message or, when that is null, the exception's
        // simple class name.
        ProjectArchive.PreviewResult(
            ProjectArchive.blankFailureReport(ProjectArchive.IdCollisionPolicy.REGENERATE),
            0,
            error = e.message ?: e.javaClass.simpleName
        )
    }
}

private fun readPreview(stream: InputStream): ProjectArchive.PreviewResult {
    var projectJson: String? = null
    var manifestJson: String? = null
    val warnings = mutableListOf<String>()

    ZipInputStream(BufferedInputStream(stream)).use { zis ->
        val seen = hashSetOf<String>()
        var entries = 0
        while (true) {
            val entry = zis.nextEntry ?: break
            entries += 1
            // The count check runs before the name checks, so a 4097th entry fails even when its
            // name is valid.
            if (entries > 4096) throw IOException("Archive contains too many entries")
            ProjectArchive.validateArchiveEntryName(entry.name)
            // Duplicate names throw; without this check a later copy of project.json or the
            // manifest would overwrite the earlier text.
            if (!seen.add(entry.name)) throw IOException("Archive contains duplicate entry: ${entry.name}")
            if (!entry.isDirectory) {
                when (entry.name) {
                    "project.json" -> {
                        // The size declared in the entry header is checked first, and the same
                        // 5,000,000 limit is passed to the read itself.
                        ProjectArchive.rejectKnownOversizedEntry(entry, 5_000_000L)
                        projectJson = ProjectArchive.readCurrentEntryText(zis, 5_000_000L)
                    }
                    "media_manifest.json" -> {
                        ProjectArchive.rejectKnownOversizedEntry(entry, 5_000_000L)
                        manifestJson = ProjectArchive.readCurrentEntryText(zis, 5_000_000L)
                    }
                    else -> {
                        // Metadata must come first. A payload entry before project.json fails,
                        // while one after it ends the scan even if no manifest has been seen,
                        // leaving manifestJson null.
                        if (projectJson == null) {
                            throw IOException("Archive metadata must precede payload entries")
                        }
                        break // Preview is metadata-only; payload integrity is checked during confirmed import.
                    }
                }
            }
            zis.closeEntry()
            // Once both metadata files are read, the remaining entries are never examined, so
            // later duplicates or excess entries go unnoticed here.
            if (projectJson != null && manifestJson != null) break
        }
    }

    val projectRaw = projectJson ?: throw IOException("Archive missing project.json")
    val detectedVersion = ProjectArchive.parseSchemaVersion(projectRaw)
    val originalProjectId = ProjectArchive.parseProjectId(projectRaw)
    // A newer schema returns early with schemaUnsupported set, no project id to use and zero media
    // counts, before any decoding is attempted.
    if (detectedVersion > 2) {
        warnings += "Archive uses schema v$detectedVersion; this build supports up to v2."
        return ProjectArchive.PreviewResult(
            ProjectArchive.ImportReport(
                detectedSchemaVersion = detectedVersion,
                schemaUnsupported = true,
                originalProjectId = originalProjectId,
                projectIdToUse = null,
                false,
                collisionPolicy = ProjectArchive.IdCollisionPolicy.REGENERATE,
                totalMediaCount = 0,
                archiveMediaCount = 0,
                emptyList(),
                warnings = warnings,
                false
            ),
            0,
            error = "Archive schema is newer than this app supports"
        )
    }
    if (detectedVersion < 2) {
        warnings += "Archive used schema v$detectedVersion; import will migrate it to v2."
    }

    // FutureSchema and Corrupt outcomes throw, so they reach the catch in previewArchiveEntries
    // and become failed results.
    val project = when (val decoded = ProjectDocumentApplicator.read(projectRaw)) {
        is ProjectDocumentReadResult.Loaded -> {
            warnings += decoded.warnings
            decoded.document.state
        }
        is ProjectDocumentReadResult.FutureSchema -> throw IOException(
            "Archive project document schema ${decoded.documentVersion} is newer than supported"
        )
        is ProjectDocumentReadResult.Corrupt -> throw decoded.cause
    }
    val manifest = manifestJson?.let(ProjectArchive::parseMediaManifest)
    manifest?.let { ProjectArchive.validateManifestMetadata(it, warnings) }
    val mediaEntries = manifest?.entries.orEmpty().filter { it.kind == "MEDIA" }
    // Without a manifest, the total comes from the legacy media collected from the decoded
    // project, and the in-archive count is 0.
    val totalMedia = if (manifest != null) {
        mediaEntries.size
    } else {
        ProjectArchive.collectLegacyMedia(project).size
    }
    val mediaInArchive = if (manifest != null) {
        // Only MEDIA entries marked INCLUDE that have an entry name count as present. For example,
        // 3 MEDIA entries with 2 of them INCLUDE and named give a total of 3 and 2 in the archive.
        mediaEntries.count { it.archivePolicy == "INCLUDE" && it.entryName != null }
    } else {
        warnings += "Legacy archive payload inventory will be verified during intentional import."
        0
    }
    warnings += "Payload bytes and checksums are verified only during intentional import."
    // Both project ids here come from the decoded project, not from the raw parseProjectId value
    // used in the unsupported-schema branch.
    return ProjectArchive.PreviewResult(
        ProjectArchive.ImportReport(
            detectedSchemaVersion = detectedVersion,
            schemaUnsupported = false,
            originalProjectId = project.projectId,
            projectIdToUse = project.projectId,
            false,
            collisionPolicy = ProjectArchive.IdCollisionPolicy.REGENERATE,
            totalMediaCount = totalMedia,
            archiveMediaCount = mediaInArchive.coerceAtMost(totalMedia),
            emptyList(),
            warnings = warnings,
            false
        ),
        candidateArchiveMediaCount = mediaInArchive,
        error = null
    )
}

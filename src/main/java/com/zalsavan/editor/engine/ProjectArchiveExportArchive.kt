/*
 * Writes a project and its included media into a zip archive through a temporary file, which is
 * moved onto the target only after the zip stream is closed. Each included dependency is read once
 * to record its length and SHA-256 in the manifest, then read again while zipping and checked
 * against those values. Progress advances once per entry: the project entry, the manifest entry
 * and each included media entry. Failures are logged, delete the temp file and return false, while
 * cancellation deletes it and is rethrown.
 */
package com.zalsavan.editor.engine

import android.content.Context
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal fun exportArchive(
    document: ProjectDocument,
    outputFile: File,
    context: Context,
    onProgress: (Float) -> Unit
): Boolean {
    val state = document.state
    val target = outputFile.absoluteFile
    val parent = target.parentFile
    try {
        // The second exists check counts a directory that appeared between the first check and
        // mkdirs as success.
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw IOException("Failed to create archive directory: ${parent.absolutePath}")
        }
    } catch (e: Exception) {
        AppLog.e("ProjectArchive", "Archive export failed before writing", e)
        return false
    }
    val temp = try {
        // For a target named a.zip, the temp name starts with "a.zip." and ends with ".tmp".
        File.createTempFile("${target.name}.", ".tmp", parent)
    } catch (e: Exception) {
        AppLog.e("ProjectArchive", "Archive export failed before writing", e)
        return false
    }
    return try {
        val projectBytes = ProjectDocumentApplicator.encode(document)
        val collected = ProjectArchive.collectArchivedDependencies(context, state)
            .map { dependency ->
                if (dependency.manifest.archivePolicy == "INCLUDE") {
                    try {
                        val fingerprint = ProjectArchive.inspectDependency(context, dependency)
                        dependency.copy(
                            manifest = dependency.manifest.copy(
                                byteLength = fingerprint.first,
                                sha256 = fingerprint.second
                            )
                        )
                    } catch (e: Exception) {
                        // A required dependency that cannot be inspected aborts the whole export
                        // through the outer catch.
                        if (dependency.manifest.required) throw e
                        // Optional media that cannot be read is kept as a reference only.
                        dependency.copy(
                            manifest = dependency.manifest.copy(
                                entryName = null,
                                archivePolicy = "REFERENCE_ONLY",
                                fallbackUsed = true,
                                note = "Original reference"
                            )
                        )
                    }
                } else {
                    dependency
                }
            }
        val manifest = ProjectArchive.buildMediaManifestV2(collected.map { it.manifest })
        val includedDependencies = collected.filter {
            it.manifest.archivePolicy == "INCLUDE"
        }
        // The two fixed entries are the project and the manifest, so 3 included media give 5
        // entries and progress steps through 0.2, 0.4, 0.6, 0.8 and 1.0.
        val totalEntries = includedDependencies.size + 2
        var completedEntries = 0
        fun reportProgress() {
            completedEntries += 1
            onProgress(completedEntries.toFloat() / totalEntries)
        }
        var totalMediaBytes = 0L
        ZipOutputStream(BufferedOutputStream(FileOutputStream(temp))).use { zip ->
            ProjectArchive.writeTextEntry(zip, "project.json", projectBytes)
            reportProgress()
            ProjectArchive.writeTextEntry(zip, "media_manifest.json", manifest)
            reportProgress()
            includedDependencies.forEach { dependency ->
                val entry = dependency.manifest.entryName
                    ?: throw IOException("Included dependency has no archive entry")
                zip.putNextEntry(ZipEntry(entry))
                val copy = ProjectArchive.openDependency(context, dependency).use { input ->
                    val remaining = 4_294_967_296L - totalMediaBytes
                    if (remaining <= 0L) throw IOException("Archive exceeds size limit")
                    ProjectArchive.copyWithLimitAndDigest(input, zip, remaining)
                }
                // The copied length and digest must match the earlier inspection, so the manifest
                // cannot describe bytes other than those written.
                if (copy.first != dependency.manifest.byteLength ||
                    !copy.second.equals(dependency.manifest.sha256, ignoreCase = true)
                ) {
                    throw IOException("Dependency changed while archiving: ${dependency.manifest.logicalReference}")
                }
                totalMediaBytes += copy.first
                zip.closeEntry()
                reportProgress()
            }
        }
        // This runs only after use has closed the zip stream, so the central directory has already
        // been written.
        temp.moveFileReplacing(target)
        true
    } catch (e: CancellationException) {
        temp.delete()
        throw e
    } catch (e: Exception) {
        AppLog.e("ProjectArchive", "Archive export failed", e)
        temp.delete()
        false
    }
}

/*
 * Derives SHA-256 fingerprints of auto-save state and project documents, and helps read and name
 * auto-save files. Each fingerprint first zeroes or drops fields that can change without a real
 * edit, such as save timestamps, sequence, history, thumbnails and group ids, so states differing
 * only in those fields hash the same. The other helpers pull media URIs out of raw auto-save JSON
 * with regexes, unescape the captured values, and build a file stem from a sanitized project id
 * plus a hash suffix.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Project
import java.security.MessageDigest
import org.json.JSONObject

private const val TAG = "ProjectAutoSave"

private const val MAX_AUTOSAVE_FILE_BYTES = 25_000_000L

internal fun autoSavePersistenceFingerprint(state: AutoSaveState): String {
    // Only savedAtMillis is reset here, so sequence and history still affect this hash, unlike in
    // projectStateFingerprint.
    return sha256(state.copy(savedAtMillis = 0L).serialize())
}

internal fun projectDocumentPersistenceFingerprint(document: ProjectDocument): String {
    // Both the project's modified time and the state's save time are zeroed before capture, so
    // re-saving an unchanged document gives the same hash.
    val canonical = ProjectDocumentApplicator.capture(
        project = document.project.copy(modifiedAtMillis = 0L),
        state = document.state.copy(savedAtMillis = 0L)
    )
    return sha256(ProjectDocumentApplicator.encode(canonical))
}

internal fun projectStateFingerprint(project: Project, state: AutoSaveState): String {
    val canonicalState = state.copy(
        savedAtMillis = 0L,
        tracks = state.tracks.map { track ->
            track.copy(clips = track.clips.map(::canonicalDocumentClip))
        },
        sequence = 0L,
        history = emptyList()
    ).serialize()
    // Project fields are listed explicitly, so fields left out, such as modifiedAtMillis, never
    // affect the hash.
    val canonicalProject = JSONObject().apply {
        put("id", project.id)
        put("name", project.name)
        put("aspectRatio", project.aspectRatio.name)
        put("frameRateNumerator", project.frameRateNumerator)
        put("frameRateDenominator", project.frameRateDenominator)
        put("resolution", project.resolution.name)
        put("templateId", project.templateId)
        put("proxyEnabled", project.proxyEnabled)
        put("version", project.version)
        put("notes", project.notes)
    }
    // The newline keeps the project JSON and the state JSON as separate parts of the hashed text.
    return sha256("$canonicalProject\n$canonicalState")
}

/**
 * Recurses into compound clips so nested clips are canonicalized the same way at every depth.
 */
private fun canonicalDocumentClip(clip: Clip): Clip = clip.copy(
    groupId = null,
    compoundClips = clip.compoundClips.map(::canonicalDocumentClip),
    thumbnailUri = null,
    sourceColorMetadata = clip.sourceColorMetadata.copy(capturedAtMillis = 0L)
)

private fun sha256(contents: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(contents.toByteArray(Charsets.UTF_8))
    // Each byte is formatted as two lowercase hex digits, giving a 64-character string.
    return digest.joinToString(separator = "") { byte -> "%02x".format(byte) }
}

/**
 * Because the pattern excludes quotes, a value containing an escaped quote is cut just before that
 * quote. Blank values are dropped and repeated URIs collapse into one set element.
 */
internal fun collectMediaReferenceUrisFromAutoSaveJson(raw: String): Set<String> {
    // Pulls media URI string values out of raw auto-save JSON without a full parse.
    return listOf("sourceUri", "managedUri", "mediaUri")
        .flatMap { key ->
            Regex("\"$key\"\\s*:\\s*\"([^\"]+)\"")
                .findAll(raw)
                .map { unescapeJsonStringValue(it.groupValues[1]) }
                .toList()
        }
        .filter { it.isNotBlank() }
        .toSet()
}

internal fun unescapeJsonStringValue(raw: String): String {
    if ('\\' !in raw) return raw
    return buildString(raw.length) {
        var index = 0
        while (index < raw.length) {
            val value = raw[index]
            // A backslash that is the last character is copied as is.
            if (value != '\\' || index + 1 >= raw.length) {
                append(value)
                index++
                continue
            }
            when (val escaped = raw[index + 1]) {
                '"', '\\', '/' -> {
                    append(escaped)
                    index += 2
                }
                'b' -> {
                    append('\b')
                    index += 2
                }
                'f' -> {
                    append('\u000C')
                    index += 2
                }
                'n' -> {
                    append('\n')
                    index += 2
                }
                'r' -> {
                    append('\r')
                    index += 2
                }
                't' -> {
                    append('\t')
                    index += 2
                }
                'u' -> {
                    val code = if (index + 6 <= raw.length) {
                        raw.substring(index + 2, index + 6).toIntOrNull(16)
                    } else {
                        null
                    }
                    if (code == null) {
                        append(value)
                        index++
                    } else {
                        append(code.toChar())
                        index += 6
                    }
                }
                else -> {
                    // An unrecognized escape keeps the backslash, and the following character is
                    // handled on the next pass.
                    append(value)
                    index++
                }
            }
        }
    }
}

internal fun autoSaveFileStem(projectId: String): String {
    val safeProjectId = sanitizeFileName(projectId, "project", maxLength = 96)
    // The unsigned hex of the id's hashCode helps tell apart ids that sanitize to the same name.
    // For example, a hashCode of -1 gives the suffix ffffffff.
    val stableSuffix = Integer.toUnsignedString(projectId.hashCode(), 16)
    return "${safeProjectId}_$stableSuffix"
}

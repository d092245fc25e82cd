package com.zalsavan.editor.engine

import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Resolution
import org.json.JSONObject

/**
 * A project as one document, the `project.json` of its archive: the project's row with the time it
 * was last changed, and its timeline as the autosave keeps it.
 */
data class ProjectDocument(val project: Header, val state: AutoSaveState) {
    data class Header(val row: Project, val modifiedAtMillis: Long)
}

/** What reading a project document gave. */
sealed interface ProjectDocumentReadResult {
    data class Loaded(val document: ProjectDocument, val warnings: List<String>) : ProjectDocumentReadResult
    /** The document was written by a later version of its format. */
    data class FutureSchema(val documentVersion: Int) : ProjectDocumentReadResult
    data class Corrupt(val cause: Exception) : ProjectDocumentReadResult
}

/**
 * Writes and reads [ProjectDocument]s. The JSON carries the archive's [ProjectArchive.SCHEMA_VERSION]
 * and the project id at its top (read by the archive's preview before the document itself), then
 * the document's own version, the project's row and the timeline in [AutoSaveState]'s format.
 */
object ProjectDocumentApplicator {
    const val DOCUMENT_VERSION = 1

    fun capture(project: ProjectDocument.Header, state: AutoSaveState) = ProjectDocument(project, state)

    fun encode(document: ProjectDocument): String {
        val row = document.project.row
        return JSONObject()
            .put("schemaVersion", ProjectArchive.SCHEMA_VERSION)
            .put("projectId", row.id)
            .put("documentVersion", DOCUMENT_VERSION)
            .put("modifiedAtMillis", document.project.modifiedAtMillis)
            .put("project", JSONObject()
                .put("id", row.id).put("name", row.name).put("aspectRatio", row.aspectRatio.name).put("frameRate", row.frameRate)
                .put("frameRateNumerator", row.frameRateNumerator).put("frameRateDenominator", row.frameRateDenominator)
                .put("resolution", row.resolution.name).put("createdAt", row.createdAt).put("updatedAt", row.updatedAt)
                .put("durationMs", row.durationMs).put("thumbnailUri", row.thumbnailUri ?: JSONObject.NULL)
                .put("templateId", row.templateId ?: JSONObject.NULL).put("proxyEnabled", row.proxyEnabled)
                .put("version", row.version).put("notes", row.notes))
            .put("state", JSONObject(document.state.serialize()))
            .toString()
    }

    fun read(raw: String): ProjectDocumentReadResult = try {
        val json = JSONObject(raw)
        val version = json.optInt("documentVersion", DOCUMENT_VERSION)
        if (version > DOCUMENT_VERSION) {
            ProjectDocumentReadResult.FutureSchema(version)
        } else {
            val p = json.getJSONObject("project")
            val row = Project(
                id = p.getString("id"), name = p.getString("name"), aspectRatio = AspectRatio.valueOf(p.getString("aspectRatio")),
                frameRate = p.getInt("frameRate"), frameRateNumerator = p.getInt("frameRateNumerator"),
                frameRateDenominator = p.getInt("frameRateDenominator"), resolution = Resolution.valueOf(p.getString("resolution")),
                createdAt = p.getLong("createdAt"), updatedAt = p.getLong("updatedAt"), durationMs = p.getLong("durationMs"),
                thumbnailUri = p.optString("thumbnailUri").takeUnless { p.isNull("thumbnailUri") },
                templateId = p.optString("templateId").takeUnless { p.isNull("templateId") },
                proxyEnabled = p.getBoolean("proxyEnabled"), version = p.getInt("version"), notes = p.getString("notes")
            )
            val state = AutoSaveState.parse(json.getJSONObject("state").toString())
            ProjectDocumentReadResult.Loaded(ProjectDocument(ProjectDocument.Header(row, json.getLong("modifiedAtMillis")), state), emptyList())
        }
    } catch (e: Exception) {
        ProjectDocumentReadResult.Corrupt(e)
    }
}

package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import com.zalsavan.editor.model.AspectRatio
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * The user's project templates. Each is kept as its `.clearcut-template` file under
 * `files/templates/`: JSON with a format marker and version, the template's id, name, creation time
 * and aspect ratio, and its timeline as an [AutoSaveState] object. Export copies that file; import
 * reads one and keeps it under a new id.
 */
@Singleton
class TemplateManager @Inject constructor(@ApplicationContext private val context: Context) {
    private val dir get() = File(context.filesDir, "templates")

    private fun file(id: String) = File(dir, "${sanitizeFileName(id, "template", maxLength = 96)}$TEMPLATE_EXTENSION")

    /** The saved templates, newest first; unreadable files are left out. */
    suspend fun getTemplates(): List<UserTemplate> = withContext(Dispatchers.IO) {
        dir.listFiles().orEmpty()
            .mapNotNull { runCatching { parseTemplateFile(it.readText()).first }.getOrNull() }
            .sortedByDescending { it.createdAt }
    }

    suspend fun getTemplate(id: String): UserTemplate? = withContext(Dispatchers.IO) { read(id)?.first }

    suspend fun loadTemplateState(template: UserTemplate): TemplateStateLoadResult = withContext(Dispatchers.IO) {
        read(template.id)?.let { TemplateStateLoadResult.Loaded(it.second) } ?: TemplateStateLoadResult.Failed
    }

    /** Keeps [state] as a new template named [name]; null when its file can't be written. */
    suspend fun saveTemplate(name: String, aspectRatio: AspectRatio, state: AutoSaveState): UserTemplate? = withContext(Dispatchers.IO) {
        val template = UserTemplate(UUID.randomUUID().toString(), name, System.currentTimeMillis(), aspectRatio)
        runCatching { file(template.id).writeUtf8TextAtomically(encodeTemplateFile(template, state)) }
            .onFailure { AppLog.e(TAG, "Template save failed", it) }
            .map { template }
            .getOrNull()
    }

    /** Writes the template's file to [file]; false when there is no such template or it can't be written. */
    suspend fun exportTemplateToFile(id: String, file: File): Boolean = withContext(Dispatchers.IO) {
        val source = file(id)
        source.isFile && runCatching { file.writeUtf8TextAtomically(source.readText()) }
            .onFailure { AppLog.e(TAG, "Template export failed", it) }
            .isSuccess
    }

    suspend fun deleteTemplate(id: String): Boolean = withContext(Dispatchers.IO) { file(id).delete() }

    /** Reads the template file at [uri] and keeps it under a new id, or says why it was refused. */
    suspend fun importTemplateFromUriDetailed(uri: Uri): TemplateImportResult = withContext(Dispatchers.IO) {
        try {
            val (read, state) = readUri(uri)
            val template = read.copy(id = UUID.randomUUID().toString())
            file(template.id).writeUtf8TextAtomically(encodeTemplateFile(template, state))
            TemplateImportResult.Success(template)
        } catch (e: TemplateRefused) {
            e.result
        } catch (e: IOException) {
            AppLog.e(TAG, "Imported template could not be saved", e)
            TemplateImportResult.SaveFailed
        }
    }

    /** What importing [uri] would give (Success holds the template as the file names it); nothing is kept. */
    internal suspend fun previewTemplateFromUri(uri: Uri): TemplateImportResult = withContext(Dispatchers.IO) {
        try {
            TemplateImportResult.Success(readUri(uri).first)
        } catch (e: TemplateRefused) {
            e.result
        }
    }

    private fun read(id: String): Pair<UserTemplate, AutoSaveState>? = file(id).takeIf { it.isFile }?.let {
        runCatching { parseTemplateFile(it.readText()) }.onFailure { e -> AppLog.e(TAG, "Template $id unreadable", e) }.getOrNull()
    }

    private fun readUri(uri: Uri): Pair<UserTemplate, AutoSaveState> {
        val raw = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) } }
            .onFailure { AppLog.w(TAG, "Template file unreadable", it) }
            .getOrNull() ?: throw TemplateRefused(TemplateImportResult.Unreadable)
        return parseTemplateFile(raw)
    }
}

private const val TAG = "TemplateManager"
private const val TEMPLATE_EXTENSION = ".clearcut-template"
private const val TEMPLATE_FORMAT = "clearcut-template"
private const val TEMPLATE_FORMAT_VERSION = 1

private class TemplateRefused(val result: TemplateImportResult) : Exception()

internal fun encodeTemplateFile(template: UserTemplate, state: AutoSaveState): String = JSONObject()
    .put("format", TEMPLATE_FORMAT)
    .put("version", TEMPLATE_FORMAT_VERSION)
    .put("id", template.id)
    .put("name", template.name)
    .put("createdAt", template.createdAt)
    .put("aspectRatio", template.aspectRatio.name)
    .put("state", JSONObject(state.serialize()))
    .toString()

/** Reads what [encodeTemplateFile] wrote; anything else is refused as Invalid, a later version as NewerVersion. */
internal fun parseTemplateFile(raw: String): Pair<UserTemplate, AutoSaveState> {
    try {
        val json = JSONObject(raw)
        if (json.optString("format") != TEMPLATE_FORMAT) throw TemplateRefused(TemplateImportResult.Invalid)
        if (json.getInt("version") > TEMPLATE_FORMAT_VERSION) throw TemplateRefused(TemplateImportResult.NewerVersion)
        val template = UserTemplate(
            id = json.getString("id"),
            name = json.getString("name"),
            createdAt = json.getLong("createdAt"),
            aspectRatio = AspectRatio.valueOf(json.getString("aspectRatio"))
        )
        return template to AutoSaveState.parse(json.getJSONObject("state").toString())
    } catch (e: JSONException) {
        throw TemplateRefused(TemplateImportResult.Invalid)
    } catch (e: IllegalArgumentException) {
        throw TemplateRefused(TemplateImportResult.Invalid)
    }
}

/*
 * Looks up a saved template by id, exports it into a "templates" folder in the app's files
 * storage, and returns the template with its file, or null if the template is missing or the
 * export fails.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.UserTemplate
import com.zalsavan.editor.engine.sanitizeFileName
import java.io.File
import kotlin.Pair

internal class ExportTemplateExportResult(
    private val viewModel: EditorViewModel,
    private val templateId: String
) {
    suspend fun run(): Pair<UserTemplate, File>? {
        val template = viewModel.templateManager.getTemplate(templateId) ?: return null
        // Uses internal files storage when no external files directory is available.
        val exportsDir = File(viewModel.appContext.getExternalFilesDir(null) ?: viewModel.appContext.filesDir, "templates")
        exportsDir.mkdirs()
        val fileName = sanitizeFileName(template.name, "template")
        val outputFile = File(exportsDir, "$fileName.clearcut-template")
        val exported = viewModel.templateManager.exportTemplateToFile(template.id, outputFile)
        return if (exported) template to outputFile else null
    }
}

/*
 * Exports a stored template to a shareable file and returns a FileProvider content URI for it, or
 * null when the template is not found or the export reports failure.
 */
package com.zalsavan.editor.ui.projects

import android.net.Uri
import androidx.core.content.FileProvider
import com.zalsavan.editor.engine.sanitizeFileName
import java.io.File

internal suspend fun ProjectListViewModel.shareTemplateUri(templateId: String): Uri? {
    val template = templateManager.getTemplate(templateId) ?: return null
    // Uses app-specific external storage, falling back to the internal files directory when
    // getExternalFilesDir returns null.
    val archivesDir = File(appContext.getExternalFilesDir(null) ?: appContext.filesDir, "archives/templates").also { it.mkdirs() }
    val safeTemplateName = sanitizeFileName(template.name, "template")
    val outFile = File(archivesDir, "$safeTemplateName.clearcut-template")
    if (!templateManager.exportTemplateToFile(template.id, outFile)) return null
    return FileProvider.getUriForFile(appContext, "${appContext.packageName}.fileprovider", outFile)
}

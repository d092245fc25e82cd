/*
 * Imports a template from the given Uri through the template manager's detailed import and returns
 * its TemplateImportResult unchanged.
 */
package com.zalsavan.editor.ui.projects

import android.net.Uri
import com.zalsavan.editor.engine.TemplateImportResult
import kotlinx.coroutines.CoroutineScope

internal class ImportTemplateImportResult(
    private val viewModel: ProjectListViewModel,
    private val uri: Uri,
) {
    suspend operator fun invoke(scope: CoroutineScope): TemplateImportResult =
        viewModel.templateManager.importTemplateFromUriDetailed(uri)
}

/*
 * Commits a previewed incoming document by passing the preview's item to the import router's
 * commit and returning the preview that commit gives back.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.engine.IncomingDocumentImportPreview
import kotlinx.coroutines.CoroutineScope

internal class ImportPreviewedDocumentImported(
    private val viewModel: ProjectListViewModel,
    private val preview: IncomingDocumentImportPreview,
) {
    suspend operator fun invoke(scope: CoroutineScope): IncomingDocumentImportPreview =
        viewModel.incomingDocumentImportRouter.commit(preview.item)
}

/*
 * Suspending wrapper that calls the view model's estimateBackupSize and returns Unit.
 */
package com.zalsavan.editor.ui.editor

internal suspend fun estimateBackupSize(viewModel: EditorViewModel) {
    viewModel.estimateBackupSize()
}

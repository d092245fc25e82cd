/*
 * No-argument function object that delegates to the view model's hideCloudBackup.
 */
package com.zalsavan.editor.ui.editor

internal class HideCloudBackupCallback(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.hideCloudBackup()
}

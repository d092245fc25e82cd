/*
 * No-argument function object that calls exportProjectBackup on the held view model.
 */
package com.zalsavan.editor.ui.editor

internal class ExportProjectBackupCallback(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.exportProjectBackup()
}

/*
 * Wraps updateExportConfig as a one-argument callback that passes each ExportConfig it receives to
 * the view model unchanged.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.ExportConfig

// ─── Export sheet host ───────────────────────────────────────────────────
class EditorPrimaryPanelHostUpdateExportConfig(
    private val viewModel: EditorViewModel
) : (ExportConfig) -> Unit {
    override fun invoke(config: ExportConfig) {
        viewModel.updateExportConfig(config)
    }
}

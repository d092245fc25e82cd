/*
 * A no-argument callback that calls SettingsViewModel.reportDiagnosticShareFailure each time it
 * runs.
 */
package com.zalsavan.editor.ui.settings

internal class SettingsScreenReportDiagnosticShareFailure(
    private val receiver: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.reportDiagnosticShareFailure()
    }
}

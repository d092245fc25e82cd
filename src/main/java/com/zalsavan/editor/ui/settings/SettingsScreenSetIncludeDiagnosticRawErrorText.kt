/*
 * A Boolean callback that passes its value unchanged to
 * SettingsViewModel.setIncludeDiagnosticRawErrorText on each call.
 */
package com.zalsavan.editor.ui.settings

internal class SettingsScreenSetIncludeDiagnosticRawErrorText(
    private val receiver: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        receiver.setIncludeDiagnosticRawErrorText(value)
    }
}

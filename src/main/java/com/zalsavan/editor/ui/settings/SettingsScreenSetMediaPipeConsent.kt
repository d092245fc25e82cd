/*
 * A Boolean callback that passes its value unchanged to SettingsViewModel.setMediaPipeConsent.
 */
package com.zalsavan.editor.ui.settings

internal class SettingsScreenSetMediaPipeConsent(
    private val receiver: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        receiver.setMediaPipeConsent(value)
    }
}

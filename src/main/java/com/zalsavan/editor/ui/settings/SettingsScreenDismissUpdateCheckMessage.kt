/*
 * A no-argument callback that calls SettingsViewModel.dismissUpdateCheckMessage each time it runs.
 */
package com.zalsavan.editor.ui.settings

internal class SettingsScreenDismissUpdateCheckMessage(
    private val receiver: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.dismissUpdateCheckMessage()
    }
}

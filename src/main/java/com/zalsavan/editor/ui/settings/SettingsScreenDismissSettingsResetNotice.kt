/*
 * A no-argument callback that calls SettingsViewModel.dismissSettingsResetNotice each time it
 * runs.
 */
package com.zalsavan.editor.ui.settings

internal class SettingsScreenDismissSettingsResetNotice(
    private val receiver: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.dismissSettingsResetNotice()
    }
}

/*
 * A Boolean callback that passes its value unchanged to SettingsViewModel.setUpdateCheckEnabled
 * each time.
 */
package com.zalsavan.editor.ui.settings

internal class SettingsScreenSetUpdateCheckEnabled(
    private val receiver: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        receiver.setUpdateCheckEnabled(value)
    }
}

/*
 * A no-argument callback that calls SettingsViewModel.dismissProjectStorageFeedback each time it
 * runs.
 */
package com.zalsavan.editor.ui.settings

internal class SettingsScreenDismissProjectStorageFeedback(
    private val receiver: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.dismissProjectStorageFeedback()
    }
}

/*
 * A no-argument callback that calls SettingsViewModel.downloadSegmentationModel each time it runs.
 */
package com.zalsavan.editor.ui.settings

internal class SettingsScreenDownloadSegmentationModel(
    private val receiver: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.downloadSegmentationModel()
    }
}

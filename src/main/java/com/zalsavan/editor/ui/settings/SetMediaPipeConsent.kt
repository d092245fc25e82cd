/*
 * Grants or revokes MediaPipe consent on the view model's gate, depending on granted.
 */
package com.zalsavan.editor.ui.settings

internal suspend fun setMediaPipeConsent(granted: Boolean, model: SettingsViewModel) {
    if (granted) model.mediaPipeGate.grantConsent()
    else model.mediaPipeGate.revokeConsent()
}

/*
 * Maps each notification permission state to a badge string, a description string and an accent
 * color. The screen can then read all three from one enum constant.
 */
package com.zalsavan.editor.ui.settings

import androidx.compose.ui.graphics.Color

import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents

/**
 * Export notification permission state shown as a badge on the Settings
 * screen: Enabled, Off, or NotRequired.
 */
enum class NotificationPermissionSettingsStatus(
    val badgeResId: Int,
    val descriptionResId: Int,
    val accent: Color,
) {
    /**
     * The green accent marks the enabled state.
     */
    Enabled(
        badgeResId = R.string.settings_export_notifications_enabled,
        descriptionResId = R.string.settings_export_notifications_enabled_description,
        accent = ClearCutAccents.green
    ),
    /**
     * The yellow accent pairs with the off badge and its description.
     */
    Off(
        badgeResId = R.string.settings_export_notifications_off,
        descriptionResId = R.string.settings_export_notifications_off_description,
        accent = ClearCutAccents.yellow
    ),
    /**
     * The sapphire accent is also used for the version and tutorial items in the composable
     * singletons.
     */
    NotRequired(
        badgeResId = R.string.settings_export_notifications_not_required,
        descriptionResId = R.string.settings_export_notifications_not_required_description,
        accent = ClearCutAccents.sapphire
    )
}

/*
 * Turns startExportWithNotificationPermission into a callback that needs only the output
 * directory, binding the context, the preferences, the view model and both Compose state holders
 * once at construction.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.MutableState

import java.io.File

private class StartExportWithNotificationPermissionAction(
    private val context: Context,
    private val exportNotificationPrefs: SharedPreferences,
    private val viewModel: EditorViewModel,
    private val pendingNotificationExportDir: MutableState<java.io.File?>,
    private val showExportNotificationPermissionDialog: MutableState<Boolean>
) : (File) -> Unit {
    /**
     * Every call reuses the same two state holders, so all exports share one pending-directory
     * slot and one dialog flag.
     */
    override fun invoke(outputDir: File) =
        startExportWithNotificationPermission(
            context = context,
            exportNotificationPrefs = exportNotificationPrefs,
            viewModel = viewModel,
            pendingNotificationExportDir = pendingNotificationExportDir,
            showExportNotificationPermissionDialog = showExportNotificationPermissionDialog,
            outputDir = outputDir
        )
}

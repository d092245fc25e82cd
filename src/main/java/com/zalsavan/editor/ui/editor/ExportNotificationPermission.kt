package com.zalsavan.editor.ui.editor

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Starts the export into [outputDir], first asking once for the notification permission that
 * shows the export's progress while the app is away (Android 13 and later): the export then
 * waits in [pendingNotificationExportDir] while [showExportNotificationPermissionDialog] asks.
 */
internal fun startExportWithNotificationPermission(
    context: Context,
    exportNotificationPrefs: SharedPreferences,
    viewModel: EditorViewModel,
    pendingNotificationExportDir: MutableState<File?>,
    showExportNotificationPermissionDialog: MutableState<Boolean>,
    outputDir: File
) {
    val ask = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
        !exportNotificationPrefs.getBoolean(EXPORT_NOTIFICATION_ASKED_KEY, false)
    if (ask) {
        exportNotificationPrefs.edit().putBoolean(EXPORT_NOTIFICATION_ASKED_KEY, true).apply()
        pendingNotificationExportDir.value = outputDir
        showExportNotificationPermissionDialog.value = true
    } else {
        viewModel.startExport(outputDir)
    }
}

private const val EXPORT_NOTIFICATION_ASKED_KEY = "export_notification_permission_asked"

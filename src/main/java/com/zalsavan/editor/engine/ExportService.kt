package com.zalsavan.editor.engine

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.zalsavan.editor.R
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The export service; Hilt_ExportService injects the shared VideoEngine in onCreate. It offers
 * no binding. Started for each encoder export (the output path in EXTRA_OUTPUT_PATH), it keeps
 * the app in the foreground with a notification naming the file, and stops itself once the
 * engine's export has ended.
 */
@AndroidEntryPoint
class ExportService : Hilt_ExportService() {
    @Inject lateinit var videoEngine: VideoEngine

    private val scope = MainScope()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.export_notification_channel), NotificationManager.IMPORTANCE_LOW)
        )
        val name = intent?.getStringExtra(EXTRA_OUTPUT_PATH)?.let { File(it).name }.orEmpty()
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle(getString(R.string.export_notification_title))
            .setContentText(name)
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        scope.launch {
            videoEngine.exportState.first { it != ExportState.EXPORTING }
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private companion object {
        const val EXTRA_OUTPUT_PATH = "com.zalsavan.editor.extra.OUTPUT_PATH"
        const val CHANNEL_ID = "export"
        const val NOTIFICATION_ID = 13
    }
}

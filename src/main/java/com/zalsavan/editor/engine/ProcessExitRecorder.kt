/*
 * Reads the system's record of how this app's recent processes ended and turns each one into a
 * JSON object with its time, reason code, importance and description, for diagnostics.
 */
package com.zalsavan.editor.engine

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class ProcessExitRecorder @Inject constructor(@ApplicationContext private val context: Context) {
    /**
     * How the app's recent processes ended, newest first, as the system keeps them (Android 11
     * and later; none before).
     */
    fun entries(): List<JSONObject> {
        // getHistoricalProcessExitReasons exists only from API 30, so older systems give an empty
        // list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return emptyList()
        val activityManager = context.getSystemService(ActivityManager::class.java) ?: return emptyList()
        // A null package means this app's own package, pid 0 asks for every process, and at most
        // 16 records come back.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 16).map { exit ->
            JSONObject()
                .put("atEpochMs", exit.timestamp)
                .put("reason", exit.reason)
                .put("importance", exit.importance)
                .put("message", exit.description ?: "")
        }
    }
}

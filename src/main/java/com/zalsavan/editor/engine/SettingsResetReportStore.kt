/*
 * Keeps a record of every settings reset in a JSON record log and keeps the time of the last
 * dismissed notice in private shared preferences. record appends a report to the log.
 * latestUndismissed reads the log's last record and hides it unless its time is strictly after the
 * stored dismissal time. dismiss stores a report's time, so any later reset shows its notice
 * again.
 */
package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Every settings reset, for the notice on the settings screen (until dismissed) and for
 * diagnostics.
 */
@Singleton
class SettingsResetReportStore @Inject constructor(@ApplicationContext context: Context) {
    private val log = JsonRecordLog(context, "settings_resets")
    private val notice = context.getSharedPreferences("settings_reset_notice", Context.MODE_PRIVATE)

    fun record(report: SettingsResetReport) {
        // The reason is stored under the key "message", and latestUndismissed reads it back from
        // that key.
        log.append(JSONObject().put("atEpochMs", report.atEpochMs).put("message", report.reason))
    }

    fun entries(): List<JSONObject> = log.read()

    /** The newest report, unless it was dismissed. */
    fun latestUndismissed(): SettingsResetReport? = entries().lastOrNull()
        ?.let { SettingsResetReport(it.getLong("atEpochMs"), it.optString("message")) }
        ?.takeIf { it.atEpochMs > notice.getLong(DISMISSED_AT, Long.MIN_VALUE) }

    fun dismiss(report: SettingsResetReport) {
        notice.edit().putLong(DISMISSED_AT, report.atEpochMs).apply()
    }

    private companion object {
        const val DISMISSED_AT = "dismissed_at_epoch_ms"
    }
}

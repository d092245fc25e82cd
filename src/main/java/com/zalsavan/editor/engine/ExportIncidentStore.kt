package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/** Failed or interrupted exports recorded on this device (diagnostics/export_incidents.jsonl), for the diagnostics bundle. */
@Singleton
class ExportIncidentStore @Inject constructor(@ApplicationContext context: Context) {
    private val log = JsonRecordLog(context, "export_incidents")

    fun entries(): List<JSONObject> = log.read()

    fun record(incident: JSONObject) = log.append(incident)
}

package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/** App crashes recorded on this device (diagnostics/crashes.jsonl), for the diagnostics bundle. */
@Singleton
class CrashRecordStore @Inject constructor(@ApplicationContext context: Context) {
    private val log = JsonRecordLog(context, "crashes")

    fun entries(): List<JSONObject> = log.read()
}

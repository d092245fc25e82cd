package com.zalsavan.editor.engine

import android.content.Context
import org.json.JSONObject

/** Record of memory-trim events kept for diagnostics, made by AppModule. */
class MemoryTrimBreadcrumbStore(private val context: Context) {
    private val log = JsonRecordLog(context, "memory_trims")

    fun entries(): List<JSONObject> = log.read()
}

package com.zalsavan.editor.engine

import android.content.Context
import java.io.File
import org.json.JSONObject

/**
 * Diagnostic records kept one JSON object a line in `diagnostics/<name>.jsonl` under the app's
 * files, oldest first and at most [maxEntries]. A field named "message" holds raw error text,
 * which a diagnostics bundle leaves out unless asked to keep it.
 */
internal class JsonRecordLog(context: Context, name: String, private val maxEntries: Int = 200) {
    private val file = File(context.filesDir, "diagnostics/$name.jsonl")

    @Synchronized
    fun append(record: JSONObject) {
        file.writeUtf8TextAtomically((read() + record).takeLast(maxEntries).joinToString("\n", postfix = "\n"))
    }

    /** The records in order; a line that is no JSON object is skipped. */
    @Synchronized
    fun read(): List<JSONObject> =
        if (!file.isFile) emptyList()
        else file.readLines().filter(String::isNotBlank).mapNotNull { runCatching { JSONObject(it) }.getOrNull() }
}

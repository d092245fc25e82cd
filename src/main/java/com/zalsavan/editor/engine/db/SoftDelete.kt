/*
 * Binds epochMs to parameter 1 and id to parameter 2, steps once, and closes the statement in
 * finally without returning a row count.
 */
package com.zalsavan.editor.engine.db

import androidx.sqlite.SQLiteConnection

internal suspend fun softDelete(
    connection: SQLiteConnection,
    sql: String,
    epochMs: Long,
    id: String,
) {
    val stmt = connection.prepare(sql)
    try {
        var _argIndex = 1
        stmt.bindLong(_argIndex, epochMs)
        _argIndex = 2
        stmt.bindText(_argIndex, id)
        stmt.step()
    } finally {
        stmt.close()
    }
}

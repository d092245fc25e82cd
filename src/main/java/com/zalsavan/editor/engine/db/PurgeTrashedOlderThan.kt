/*
 * Binds cutoffEpochMs to the first parameter, runs the statement once, and returns
 * getTotalChangedRows for the connection, closing the statement even on failure.
 */
package com.zalsavan.editor.engine.db

import androidx.room3.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection

internal suspend fun purgeTrashedOlderThan(
    connection: SQLiteConnection,
    sql: String,
    cutoffEpochMs: Long,
): Int {
    val stmt = connection.prepare(sql)
    try {
        var _argIndex = 1
        stmt.bindLong(_argIndex, cutoffEpochMs)
        stmt.step()
        return getTotalChangedRows(connection)
    } finally {
        stmt.close()
    }
}

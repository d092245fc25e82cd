/*
 * Binds id to the first parameter, steps the statement once, and closes it in finally.
 */
package com.zalsavan.editor.engine.db

import androidx.sqlite.SQLiteConnection

internal suspend fun restoreProject(
    connection: SQLiteConnection,
    sql: String,
    id: String,
) {
    val stmt = connection.prepare(sql)
    var _argIndex = 1
    try {
        stmt.bindText(_argIndex, id)
        stmt.step()
    } finally {
        stmt.close()
    }
}

/*
 * Runs the caller-supplied query on the connection and turns every result row into a Project,
 * returning them in the order the statement yields them. Each column position is looked up by name
 * once, before any row is read. Inside the loop each field is read by position. The two text
 * columns for aspect ratio and resolution go through the dao's converters. Integer columns are
 * read as longs and then narrowed or mapped. The statement is closed in a finally block whether
 * mapping succeeds or throws.
 */
package com.zalsavan.editor.engine.db

import androidx.room3.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Resolution

internal suspend fun getTrashedProjects(
    connection: SQLiteConnection,
    sql: String,
    dao: ProjectDao_Impl,
): List<Project> {
    val stmt = connection.prepare(sql)
    try {
        // getColumnIndexOrThrow throws when the result set has no column with this name, so a
        // query missing any of these sixteen columns fails before stepping.
        val idIndex = getColumnIndexOrThrow(stmt, "id")
        val nameIndex = getColumnIndexOrThrow(stmt, "name")
        val aspectRatioIndex = getColumnIndexOrThrow(stmt, "aspectRatio")
        val frameRateIndex = getColumnIndexOrThrow(stmt, "frameRate")
        val frameRateNumeratorIndex =
            getColumnIndexOrThrow(stmt, "frameRateNumerator")
        val frameRateDenominatorIndex =
            getColumnIndexOrThrow(stmt, "frameRateDenominator")
        val resolutionIndex = getColumnIndexOrThrow(stmt, "resolution")
        val createdAtIndex = getColumnIndexOrThrow(stmt, "createdAt")
        val updatedAtIndex = getColumnIndexOrThrow(stmt, "updatedAt")
        val durationMsIndex = getColumnIndexOrThrow(stmt, "durationMs")
        val thumbnailUriIndex = getColumnIndexOrThrow(stmt, "thumbnailUri")
        val templateIdIndex = getColumnIndexOrThrow(stmt, "templateId")
        val proxyEnabledIndex = getColumnIndexOrThrow(stmt, "proxyEnabled")
        val versionIndex = getColumnIndexOrThrow(stmt, "version")
        val notesIndex = getColumnIndexOrThrow(stmt, "notes")
        val deletedAtEpochMsIndex =
            getColumnIndexOrThrow(stmt, "deletedAtEpochMs")
        // A query that returns no rows yields an empty list, never null.
        val _result = mutableListOf<Project>()
        // step returns false once the rows run out, which ends the loop.
        while (stmt.step()) {
            val _item: Project
            val _tmpId: String
            _tmpId = stmt.getText(idIndex)
            val _tmpName: String
            _tmpName = stmt.getText(nameIndex)
            val _tmpAspectRatio: AspectRatio
            val _tmp: String
            _tmp = stmt.getText(aspectRatioIndex)
            // Any exception from the converter propagates out of the loop; the finally block still
            // closes the statement.
            _tmpAspectRatio = dao.__converters.toAspectRatio(_tmp)
            val _tmpFrameRate: Int
            // toInt keeps only the low 32 bits of the stored long, so 4294967326 (2^32 + 30)
            // becomes 30.
            _tmpFrameRate = stmt.getLong(frameRateIndex).toInt()
            val _tmpFrameRateNumerator: Int
            _tmpFrameRateNumerator = stmt.getLong(frameRateNumeratorIndex).toInt()
            val _tmpFrameRateDenominator: Int
            _tmpFrameRateDenominator = stmt.getLong(frameRateDenominatorIndex).toInt()
            val _tmpResolution: Resolution
            val _tmp_1: String
            _tmp_1 = stmt.getText(resolutionIndex)
            _tmpResolution = dao.__converters.toResolution(_tmp_1)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = stmt.getLong(createdAtIndex)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = stmt.getLong(updatedAtIndex)
            val _tmpDurationMs: Long
            _tmpDurationMs = stmt.getLong(durationMsIndex)
            val _tmpThumbnailUri: String?
            if (stmt.isNull(thumbnailUriIndex)) {
                _tmpThumbnailUri = null
            } else {
                _tmpThumbnailUri = stmt.getText(thumbnailUriIndex)
            }
            val _tmpTemplateId: String?
            if (stmt.isNull(templateIdIndex)) {
                _tmpTemplateId = null
            } else {
                _tmpTemplateId = stmt.getText(templateIdIndex)
            }
            val _tmpProxyEnabled: Boolean
            val _tmp_2: Int
            _tmp_2 = stmt.getLong(proxyEnabledIndex).toInt()
            // Any nonzero integer, such as 2 or -1, maps to true; only 0 maps to false.
            _tmpProxyEnabled = _tmp_2 != 0
            val _tmpVersion: Int
            _tmpVersion = stmt.getLong(versionIndex).toInt()
            val _tmpNotes: String
            _tmpNotes = stmt.getText(notesIndex)
            val _tmpDeletedAtEpochMs: Long?
            if (stmt.isNull(deletedAtEpochMsIndex)) {
                _tmpDeletedAtEpochMs = null
            } else {
                _tmpDeletedAtEpochMs = stmt.getLong(deletedAtEpochMsIndex)
            }
            // Arguments are positional, so their order must match the Project constructor's
            // parameter order.
            _item =
                Project(_tmpId, _tmpName, _tmpAspectRatio, _tmpFrameRate, _tmpFrameRateNumerator,
                    _tmpFrameRateDenominator, _tmpResolution, _tmpCreatedAt, _tmpUpdatedAt,
                    _tmpDurationMs, _tmpThumbnailUri, _tmpTemplateId, _tmpProxyEnabled, _tmpVersion,
                    _tmpNotes, _tmpDeletedAtEpochMs)
            _result.add(_item)
        }
        return _result
    } finally {
        // Closing here releases the statement even when a column lookup or a converter throws.
        stmt.close()
    }
}

/*
 * Tests the project DAO against an in-memory Room database. Soft delete moves projects between the
 * live and trash lists, restore brings them back, and purge removes only trash older than a
 * cutoff. Media assets are replaced inside one transaction, so a failed insert restores the
 * earlier rows.
 */
package com.zalsavan.editor.engine.db

import androidx.room3.Room
import androidx.room3.executeSQL
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Resolution
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectDaoTest {
    /**
     * Each test instance gets its own empty database, which close() shuts after the test.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(), ProjectDatabase::class.java
    ).build()
    private val dao = db.projectDao()

    @After
    fun close() = db.close()

    private fun project(id: String, updatedAt: Long) = Project(
        id, "Draft $id", AspectRatio.RATIO_9_16, 30, 30, 1, Resolution.FHD_1080,
        createdAt = 1L, updatedAt = updatedAt
    )

    private fun asset(projectId: String, assetId: String, order: Int) =
        ProjectMediaAssetEntity(projectId, assetId, "{\"id\":\"$assetId\"}", order)

    @Test
    fun liveAndTrashedListsFollowSoftDeleteAndRestore() = runBlocking {
        listOf(project("a", 100L), project("b", 300L), project("c", 200L), project("d", 50L))
            .forEach { dao.insertProject(it) }
        dao.softDelete("a", 1_000L)
        dao.softDelete("d", 2_000L)

        // Live projects come back newest first by updatedAt: b (300), then c (200).
        assertEquals(listOf("b", "c"), dao.getAllProjects().first().map { it.id })
        // Trash comes back by deletion time, newest first: d (2000), then a (1000).
        assertEquals(listOf("d", "a"), dao.getTrashedProjects().first().map { it.id })
        assertEquals(2_000L, dao.getProject("d")?.deletedAtEpochMs)

        dao.restoreProject("d")
        // Restored d keeps updatedAt 50, so it sorts last.
        assertEquals(listOf("b", "c", "d"), dao.getAllProjectsSnapshot().map { it.id })
        assertEquals(listOf("a"), dao.getTrashedProjects().first().map { it.id })
        // Restore clears the deletion time, so the row equals a freshly made project again.
        assertEquals(project("d", 50L), dao.getProject("d"))
    }

    @Test
    fun purgeRemovesOnlyTrashOlderThanTheCutoff() = runBlocking {
        listOf("old", "edge", "new", "live").forEach { dao.insertProject(project(it, 1L)) }
        dao.softDelete("old", 500L)
        dao.softDelete("edge", 1_000L)
        dao.softDelete("new", 1_500L)

        // The cutoff is strict: "edge", deleted exactly at 1000, is kept.
        assertEquals(listOf("old"), dao.getTrashedIdsOlderThan(1_000L))
        assertEquals(1, dao.purgeTrashedOlderThan(1_000L))
        // Purging again with the same cutoff finds nothing left to remove.
        assertEquals(0, dao.purgeTrashedOlderThan(1_000L))
        assertNull(dao.getProject("old"))
        assertEquals(listOf("live"), dao.getAllProjectsSnapshot().map { it.id })
        assertEquals(setOf("edge", "new"), dao.getTrashedProjects().first().map { it.id }.toSet())
    }

    @Test
    fun mediaAssetsAreReplacedInOneTransaction() = runBlocking {
        dao.saveProjectWithMediaAssets(project("p", 1L), listOf(asset("p", "b", 0), asset("p", "a", 1)))
        dao.insertProjectMediaAssets(listOf(asset("q", "x", 0)))
        // Only p's rows come back, as a then b, even though b was given order 0.
        assertEquals(listOf("a", "b"), dao.getProjectMediaAssetEntities("p").map { it.assetId })

        dao.replaceProjectMediaAssets("p", listOf(asset("p", "c", 0)))
        // The replacement removes every earlier row of p.
        assertEquals(listOf(asset("p", "c", 0)), dao.getProjectMediaAssetEntities("p"))
        // Rows of other projects are untouched.
        assertEquals(1, dao.getProjectMediaAssetEntities("q").size)

        // A refused row makes the whole replacement fail: the earlier delete is rolled back.
        db.useConnection(false) { connection ->
            connection.executeSQL(
                "CREATE TRIGGER refuse BEFORE INSERT ON project_media_assets WHEN NEW.assetId = 'bad' " +
                    "BEGIN SELECT RAISE(ABORT, 'refused'); END"
            )
        }
        val failure = runCatching {
            // "d" is inserted before "bad" is refused, so it must be undone as well.
            dao.replaceProjectMediaAssets("p", listOf(asset("p", "d", 0), asset("p", "bad", 1)))
        }
        assertTrue(failure.isFailure)
        // The rollback leaves only the rows from before the failed call.
        assertEquals(listOf(asset("p", "c", 0)), dao.getProjectMediaAssetEntities("p"))
    }
}

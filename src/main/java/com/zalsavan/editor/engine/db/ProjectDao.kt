/*
 * This is the Room DAO for projects and their media-asset rows. Projects are soft-deleted:
 * softDelete stamps deletedAtEpochMs, the two list queries hide stamped rows, the trash query
 * shows only them, restoreProject clears the stamp, and the purge query removes trashed rows older
 * than a cutoff. A project's asset rows are replaced as a whole set through the transactional
 * default methods, which delete before they insert.
 */
package com.zalsavan.editor.engine.db

import androidx.room3.Dao
import androidx.room3.Delete
import androidx.room3.Insert
import androidx.room3.OnConflictStrategy
import androidx.room3.Query
import androidx.room3.Transaction
import androidx.room3.Update
import com.zalsavan.editor.model.Project
import kotlinx.coroutines.flow.Flow

@Dao
interface ProjectDao {
    /**
     * REPLACE makes inserting an existing id overwrite that row, so insertProject also serves as
     * an upsert for saves.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProject(project: Project)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProjectMediaAssets(assets: List<ProjectMediaAssetEntity>)

    @Delete
    suspend fun deleteProject(project: Project)

    @Update
    suspend fun updateProject(project: Project)

    /** The project's asset rows become exactly [assets]; all or nothing. */
    @Transaction
    suspend fun replaceProjectMediaAssets(projectId: String, assets: List<ProjectMediaAssetEntity>) {
        // Deleting first drops rows whose asset ids are gone from the new list; REPLACE alone
        // would only overwrite ids that match. An empty list leaves the project with no asset
        // rows.
        deleteProjectMediaAssets(projectId)
        insertProjectMediaAssets(assets)
    }

    /** Writes the project row and makes [assets] its asset rows, in one transaction. */
    @Transaction
    suspend fun saveProjectWithMediaAssets(project: Project, assets: List<ProjectMediaAssetEntity>) {
        // Both steps run in one transaction, so a failure while writing assets also rolls back the
        // project row.
        insertProject(project)
        replaceProjectMediaAssets(project.id, assets)
    }

    /**
     * The Flow emits again whenever the table changes, with the most recently updated project
     * first.
     */
    @Query("SELECT * FROM projects WHERE deletedAtEpochMs IS NULL ORDER BY updatedAt DESC")
    fun getAllProjects(): Flow<List<Project>>

    @Query("SELECT * FROM projects WHERE deletedAtEpochMs IS NULL ORDER BY updatedAt DESC")
    suspend fun getAllProjectsSnapshot(): List<Project>

    /**
     * Trash is listed with the most recently deleted project first.
     */
    @Query("SELECT * FROM projects WHERE deletedAtEpochMs IS NOT NULL ORDER BY deletedAtEpochMs DESC")
    fun getTrashedProjects(): Flow<List<Project>>

    /**
     * This query has no deletedAtEpochMs filter, so it also returns trashed projects. It returns
     * null when no row has the id.
     */
    @Query("SELECT * FROM projects WHERE id = :id")
    suspend fun getProject(id: String): Project?

    @Query("SELECT id FROM projects WHERE deletedAtEpochMs IS NOT NULL AND deletedAtEpochMs < :cutoffEpochMs")
    suspend fun getTrashedIdsOlderThan(cutoffEpochMs: Long): List<String>

    @Query("SELECT * FROM project_media_assets WHERE projectId = :projectId ORDER BY assetId")
    suspend fun getProjectMediaAssetEntities(projectId: String): List<ProjectMediaAssetEntity>

    /**
     * This removes the project row outright. The schema declares no foreign key, so the project's
     * asset rows stay until deleteProjectMediaAssets runs.
     */
    @Query("DELETE FROM projects WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("UPDATE projects SET deletedAtEpochMs = :epochMs WHERE id = :id")
    suspend fun softDelete(id: String, epochMs: Long)

    @Query("UPDATE projects SET deletedAtEpochMs = NULL WHERE id = :id")
    suspend fun restoreProject(id: String)

    /**
     * It returns the number of rows deleted. A null stamp never compares as less than the cutoff,
     * so only trashed rows can go.
     */
    @Query("DELETE FROM projects WHERE deletedAtEpochMs IS NOT NULL AND deletedAtEpochMs < :cutoffEpochMs")
    suspend fun purgeTrashedOlderThan(cutoffEpochMs: Long): Int

    @Query("DELETE FROM project_media_assets WHERE projectId = :projectId")
    suspend fun deleteProjectMediaAssets(projectId: String)
}

package com.zalsavan.editor.model

import androidx.room3.Entity
import androidx.room3.PrimaryKey

/**
 * A row of the `projects` table; the timeline itself is kept in the project's autosave.
 * [aspectRatio] and [resolution] are stored by enum name. A null [deletedAtEpochMs] marks a live
 * project; a value means it sits in the trash since that time.
 */
@Entity(tableName = "projects")
data class Project(
    @PrimaryKey val id: String,
    val name: String,
    val aspectRatio: AspectRatio,
    val frameRate: Int,
    val frameRateNumerator: Int,
    val frameRateDenominator: Int,
    val resolution: Resolution,
    val createdAt: Long,
    val updatedAt: Long,
    val durationMs: Long = 0L,
    val thumbnailUri: String? = null,
    val templateId: String? = null,
    val proxyEnabled: Boolean = false,
    val version: Int = 1,
    val notes: String = "",
    val deletedAtEpochMs: Long? = null
)

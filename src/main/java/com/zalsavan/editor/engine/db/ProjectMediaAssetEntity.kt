package com.zalsavan.editor.engine.db

import androidx.room3.Entity

/**
 * One media asset of a project, a row of `project_media_assets`: the asset's JSON description
 * and its place [orderIndex] in the project's list. A project holds each asset id once.
 */
@Entity(tableName = "project_media_assets", primaryKeys = ["projectId", "assetId"])
data class ProjectMediaAssetEntity(
    val projectId: String,
    val assetId: String,
    val assetJson: String,
    val orderIndex: Int
)

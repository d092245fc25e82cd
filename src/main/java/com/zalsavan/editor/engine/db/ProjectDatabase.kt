/*
 * This is the Room database over the projects and asset tables. The enum converters apply to its
 * columns, and ProjectDao is its only DAO.
 */
package com.zalsavan.editor.engine.db

import androidx.room3.ColumnTypeConverters
import androidx.room3.Database
import androidx.room3.RoomDatabase
import com.zalsavan.editor.model.Project

@Database(entities = [Project::class, ProjectMediaAssetEntity::class], version = 1, exportSchema = false)
@ColumnTypeConverters(Converters::class)
abstract class ProjectDatabase : RoomDatabase() {
    abstract fun projectDao(): ProjectDao
}

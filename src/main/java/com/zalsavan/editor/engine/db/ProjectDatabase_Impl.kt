/*
 * This class supplies Room's concrete database. The open delegate creates, drops and validates the
 * two tables, and the invalidation tracker watches those same tables. projectDao hands out one
 * lazily built DAO. When Room opens a file, it may call onValidateSchema, which builds the
 * expected shape of each table and compares it with what the file holds. The converter maps tie
 * ProjectDao to the converter classes its implementation reports. The empty migration hooks
 * reflect that version 1 has nothing to upgrade from.
 */
package com.zalsavan.editor.engine.db

import androidx.room3.InvalidationTracker
import androidx.room3.RoomOpenDelegate
import androidx.room3.migration.AutoMigrationSpec
import androidx.room3.migration.Migration
import androidx.room3.util.TableInfo
import androidx.room3.util.dropFtsSyncTriggers
import androidx.room3.util.performClear
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import kotlin.reflect.KClass

/**
 * Written by hand in the form Room's code generator gives (no annotation processing runs in this
 * build). Room.databaseBuilder finds this class by the `_Impl` suffix.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ProjectDatabase_Impl : ProjectDatabase() {
  // One DAO per database, made on first use.
  private val _projectDao: Lazy<ProjectDao> = lazy {
    // Kotlin's lazy is synchronized by default, so concurrent first calls still share one
    // ProjectDao_Impl built on this database.
    ProjectDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 has no migrations. The identity hash is checked against the one stored in the
    // database file, so a file with another schema is refused rather than misread.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "742172aad0cd0ce39ba954eb82e7ddb9", "742172aad0cd0ce39ba954eb82e7ddb9") {
      // Column names and types follow the DAO's SQL and the entity fields. Nullable fields are the
      // only columns without NOT NULL.
      public override suspend fun createAllTables(connection: SQLiteConnection) {
        // TableInfo compares columns by name, so their order here need not match the validation
        // map. The single-column key on id is what ProjectDao's REPLACE inserts match on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `aspectRatio` TEXT NOT NULL, `frameRate` INTEGER NOT NULL, `frameRateNumerator` INTEGER NOT NULL, `frameRateDenominator` INTEGER NOT NULL, `resolution` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `thumbnailUri` TEXT, `templateId` TEXT, `proxyEnabled` INTEGER NOT NULL, `version` INTEGER NOT NULL, `notes` TEXT NOT NULL, `deletedAtEpochMs` INTEGER, PRIMARY KEY(`id`))")
        // The key pair makes INSERT OR REPLACE overwrite a project's row for the same asset id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `project_media_assets` (`projectId` TEXT NOT NULL, `assetId` TEXT NOT NULL, `assetJson` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, PRIMARY KEY(`projectId`, `assetId`))")
      }

      // Neither table references the other, so the drop order doesn't matter. IF EXISTS lets this
      // run when either table is already missing.
      public override suspend fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `projects`")
        connection.execSQL("DROP TABLE IF EXISTS `project_media_assets`")
      }

      // No seed rows or extra setup follow table creation.
      public override suspend fun onCreate(connection: SQLiteConnection) {
      }

      public override suspend fun onOpen(connection: SQLiteConnection) {
        // Starts table observation, which the DAO's Flow queries re-run on.
        internalInitInvalidationTracker(connection)
      }

      public override suspend fun onPreMigrate(connection: SQLiteConnection) {
        // This removes Room's full-text sync triggers before a migration. With no FTS tables and
        // no migrations, it finds nothing to drop here.
        dropFtsSyncTriggers(connection)
      }

      public override suspend fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Each Column gives its name, SQL type, NOT NULL flag and position in the primary key (0
      // when it isn't part of the key), then a default and an origin. Opening succeeds only when
      // both expected tables equal what TableInfo.read finds.
      public override suspend fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsProjects: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsProjects.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("aspectRatio", TableInfo.Column("aspectRatio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("frameRate", TableInfo.Column("frameRate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("frameRateNumerator", TableInfo.Column("frameRateNumerator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("frameRateDenominator", TableInfo.Column("frameRateDenominator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("resolution", TableInfo.Column("resolution", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("durationMs", TableInfo.Column("durationMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Only these nullable fields and deletedAtEpochMs are built with false, matching the
        // columns that lack NOT NULL in createAllTables.
        _columnsProjects.put("thumbnailUri", TableInfo.Column("thumbnailUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("templateId", TableInfo.Column("templateId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("proxyEnabled", TableInfo.Column("proxyEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("version", TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjects.put("deletedAtEpochMs", TableInfo.Column("deletedAtEpochMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The two empty sets mean no foreign keys and no indices are expected on this table.
        val _infoProjects: TableInfo = TableInfo("projects", _columnsProjects, mutableSetOf(), mutableSetOf())
        val _existingProjects: TableInfo = TableInfo.read(connection, "projects")
        if (!_infoProjects.equals(_existingProjects)) {
          // Returning early reports only the first table that fails, with its expected and found
          // shapes in the message.
          return RoomOpenDelegate.ValidationResult(false, "projects(com.zalsavan.editor.model.Project).\n Expected:\n" + _infoProjects + "\n Found:\n" + _existingProjects)
        }
        val _columnsProjectMediaAssets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsProjectMediaAssets.put("projectId", TableInfo.Column("projectId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Position 2 makes assetId the second part of the composite key, matching the PRIMARY
        // KEY(projectId, assetId) order.
        _columnsProjectMediaAssets.put("assetId", TableInfo.Column("assetId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectMediaAssets.put("assetJson", TableInfo.Column("assetJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProjectMediaAssets.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _infoProjectMediaAssets: TableInfo = TableInfo("project_media_assets", _columnsProjectMediaAssets, mutableSetOf(), mutableSetOf())
        val _existingProjectMediaAssets: TableInfo = TableInfo.read(connection, "project_media_assets")
        if (!_infoProjectMediaAssets.equals(_existingProjectMediaAssets)) {
          return RoomOpenDelegate.ValidationResult(false, "project_media_assets(com.zalsavan.editor.engine.db.ProjectMediaAssetEntity).\n Expected:\n" + _infoProjectMediaAssets + "\n Found:\n" + _existingProjectMediaAssets)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow tables or views exist, so both maps stay empty. Writes to either named table count
    // as changes to that table.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "projects", "project_media_assets")
  }

  public override suspend fun clearAllTables() {
    // The false argument means no foreign keys need handling while clearing. Rows are deleted from
    // both tables and the schema stays in place.
    performClear(this, false, "projects", "project_media_assets")
  }

  protected override fun getRequiredColumnTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Room reads this map to learn which converter classes each DAO depends on; ProjectDao is the
    // only entry.
    _typeConvertersMap.put(ProjectDao::class, ProjectDao_Impl.getRequiredColumnConverters())
    return _typeConvertersMap
  }

  protected override fun getRequiredDaoReturnTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ProjectDao::class, ProjectDao_Impl.getRequiredDaoReturnTypeConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations exist, so no spec class is required and none is created.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = emptyList()

  /**
   * Every call returns the same DAO instance.
   */
  public override fun projectDao(): ProjectDao = _projectDao.value
}

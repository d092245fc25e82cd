/*
 * Maps Project rows in the projects table, and asset rows in project_media_assets, to and from
 * Kotlin objects over a Room database. Writes go through four statement adapters built once in
 * init, each pairing a fixed SQL string with a bind step that fills placeholders by position.
 * Reads prepare a statement, look up columns by name, step through rows and close the statement in
 * a finally block. Every write runs on a writable connection inside a transaction, while one-shot
 * reads use a read-only connection. A project is trashed by setting deletedAtEpochMs and restored
 * by clearing it, so the same row moves between the live and trash queries.
 */
package com.zalsavan.editor.engine.db

import androidx.room3.EntityDeleteOrUpdateAdapter
import androidx.room3.EntityInsertAdapter
import androidx.room3.RoomDatabase
import androidx.room3.coroutines.createFlow
import androidx.room3.util.getColumnIndexOrThrow
import androidx.room3.util.getTotalChangedRows
import androidx.room3.util.performInTransactionSuspending
import androidx.room3.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zalsavan.editor.model.Project

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("BOUNDS_NOT_ALLOWED_IF_BOUNDED_BY_TYPE_PARAMETER", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ProjectDao_Impl(
  __db: RoomDatabase,
) : ProjectDao {
  /**
   * Database handle that every method passes to Room's perform and flow helpers; it is set in init
   * from the constructor parameter of the same name, which this field shadows.
   */
  private val __db: RoomDatabase

  /**
   * Runs INSERT OR REPLACE for a whole Project and is used by insertProject. A Project that
   * collides with an existing row on a unique or primary key replaces that row instead of raising
   * a constraint error.
   */
  private val __insertAdapterOfProject: EntityInsertAdapter<Project>

  /**
   * Inserts ProjectMediaAssetEntity rows under the same replace-on-conflict rule;
   * insertProjectMediaAssets hands it a whole list, and each element is bound and run in turn.
   */
  private val __insertAdapterOfProjectMediaAssetEntity: EntityInsertAdapter<ProjectMediaAssetEntity>

  /**
   * Deletes by the entity's id alone; every other field of the passed Project is ignored, so a
   * stale copy still deletes the current row.
   */
  private val __deleteAdapterOfProject: EntityDeleteOrUpdateAdapter<Project>

  /**
   * Rewrites all sixteen columns of the row whose id equals the entity's id; if no row has that id
   * the statement matches nothing.
   */
  private val __updateAdapterOfProject: EntityDeleteOrUpdateAdapter<Project>

  /**
   * One Converters instance is shared by every adapter and read loop here. aspectRatio and
   * resolution are stored as the text it produces and are read back through its matching to-
   * functions, so the two directions must round-trip.
   */
  internal val __converters: Converters = Converters()

  init {
    // Stored first; the adapter objects below only read __converters when bind runs, not while
    // they are being built.
    this.__db = __db
    this.__insertAdapterOfProject = object : EntityInsertAdapter<Project>() {
      // The sixteen column names are listed in the same order as the placeholders, and bind fills
      // them by that position. Adding a column therefore means updating both the list and every
      // bind index after it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `projects` (`id`,`name`,`aspectRatio`,`frameRate`,`frameRateNumerator`,`frameRateDenominator`,`resolution`,`createdAt`,`updatedAt`,`durationMs`,`thumbnailUri`,`templateId`,`proxyEnabled`,`version`,`notes`,`deletedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Project) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // aspectRatio is not stored as-is: the converter turns it into text for column 3, and the
        // readers turn that text back with toAspectRatio.
        val _tmp: String = __converters.fromAspectRatio(entity.aspectRatio)
        statement.bindText(3, _tmp)
        statement.bindLong(4, entity.frameRate.toLong())
        statement.bindLong(5, entity.frameRateNumerator.toLong())
        statement.bindLong(6, entity.frameRateDenominator.toLong())
        val _tmp_1: String = __converters.fromResolution(entity.resolution)
        statement.bindText(7, _tmp_1)
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        statement.bindLong(10, entity.durationMs)
        // Nullable fields bind SQL NULL, which is what lets the readers return Kotlin null again
        // through isNull. deletedAtEpochMs depends on this, because NULL there is what marks a
        // project as live.
        val _tmpThumbnailUri: String? = entity.thumbnailUri
        if (_tmpThumbnailUri == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpThumbnailUri)
        }
        val _tmpTemplateId: String? = entity.templateId
        if (_tmpTemplateId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpTemplateId)
        }
        // proxyEnabled is stored as the integer 1 or 0; readers treat any nonzero value as true,
        // so 1 reads back as true and 0 as false.
        val _tmp_2: Int = if (entity.proxyEnabled) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        statement.bindLong(14, entity.version.toLong())
        statement.bindText(15, entity.notes)
        val _tmpDeletedAtEpochMs: Long? = entity.deletedAtEpochMs
        if (_tmpDeletedAtEpochMs == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpDeletedAtEpochMs)
        }
      }
    }
    this.__insertAdapterOfProjectMediaAssetEntity = object :
        EntityInsertAdapter<ProjectMediaAssetEntity>() {
      // orderIndex is written exactly as given; this adapter neither computes nor renumbers it, so
      // the order values come from the caller.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `project_media_assets` (`projectId`,`assetId`,`assetJson`,`orderIndex`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ProjectMediaAssetEntity) {
        statement.bindText(1, entity.projectId)
        statement.bindText(2, entity.assetId)
        statement.bindText(3, entity.assetJson)
        statement.bindLong(4, entity.orderIndex.toLong())
      }
    }
    this.__deleteAdapterOfProject = object : EntityDeleteOrUpdateAdapter<Project>() {
      protected override fun createQuery(): String = "DELETE FROM `projects` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Project) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfProject = object : EntityDeleteOrUpdateAdapter<Project>() {
      // There are seventeen placeholders: sixteen for SET and a final one for WHERE. OR ABORT
      // makes a constraint failure undo just this statement and raise an error out of
      // updateProject.
      protected override fun createQuery(): String = "UPDATE OR ABORT `projects` SET `id` = ?,`name` = ?,`aspectRatio` = ?,`frameRate` = ?,`frameRateNumerator` = ?,`frameRateDenominator` = ?,`resolution` = ?,`createdAt` = ?,`updatedAt` = ?,`durationMs` = ?,`thumbnailUri` = ?,`templateId` = ?,`proxyEnabled` = ?,`version` = ?,`notes` = ?,`deletedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Project) {
        // Position 1 sets id to the entity's own id, and position 17 matches on that same id, so
        // this update never changes a project's id. For id "p1", both positions bind "p1".
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String = __converters.fromAspectRatio(entity.aspectRatio)
        statement.bindText(3, _tmp)
        statement.bindLong(4, entity.frameRate.toLong())
        statement.bindLong(5, entity.frameRateNumerator.toLong())
        statement.bindLong(6, entity.frameRateDenominator.toLong())
        val _tmp_1: String = __converters.fromResolution(entity.resolution)
        statement.bindText(7, _tmp_1)
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        statement.bindLong(10, entity.durationMs)
        val _tmpThumbnailUri: String? = entity.thumbnailUri
        if (_tmpThumbnailUri == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpThumbnailUri)
        }
        val _tmpTemplateId: String? = entity.templateId
        if (_tmpTemplateId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpTemplateId)
        }
        val _tmp_2: Int = if (entity.proxyEnabled) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        statement.bindLong(14, entity.version.toLong())
        statement.bindText(15, entity.notes)
        val _tmpDeletedAtEpochMs: Long? = entity.deletedAtEpochMs
        if (_tmpDeletedAtEpochMs == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpDeletedAtEpochMs)
        }
        statement.bindText(17, entity.id)
      }
    }
  }

  /**
   * The false, true arguments mean a writable connection inside a transaction, so the single-row
   * insert commits whole or not at all.
   */
  public override suspend fun insertProject(project: Project): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfProject.insert(_connection, project)
  }

  /**
   * An empty list runs no insert statements. With several elements they share one transaction, so
   * a failure partway through leaves none of them stored.
   */
  public override suspend fun insertProjectMediaAssets(assets: List<ProjectMediaAssetEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfProjectMediaAssetEntity.insert(_connection, assets)
  }

  /**
   * Hard-deletes the row. By contrast, softDelete only stamps deletedAtEpochMs, so a project
   * deleted that way can still be restored.
   */
  public override suspend fun deleteProject(project: Project): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfProject.handle(_connection, project)
  }

  /**
   * The affected-row count from handle is discarded, so callers cannot tell an update that matched
   * a row from one that matched none.
   */
  public override suspend fun updateProject(project: Project): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfProject.handle(_connection, project)
  }

  // Runs the interface's default implementation inside a single transaction.
  public override suspend fun replaceProjectMediaAssets(projectId: String, assets: List<ProjectMediaAssetEntity>): Unit = performInTransactionSuspending(__db, {
    // Any write the default body issues runs inside this one transaction, and an exception thrown
    // out of it rolls them all back, so a partial replacement never becomes visible.
    super@ProjectDao_Impl.replaceProjectMediaAssets(projectId, assets)
  })

  // Runs the interface's default implementation inside a single transaction.
  public override suspend fun saveProjectWithMediaAssets(project: Project, assets: List<ProjectMediaAssetEntity>): Unit = performInTransactionSuspending(__db, {
    // Whatever the default body writes for the project and its assets commits together or not at
    // all; a failure in any part leaves the stored data as it was.
    super@ProjectDao_Impl.saveProjectWithMediaAssets(project, assets)
  })

  /**
   * Returns a cold Flow: nothing runs until it is collected, and each emission is a fresh list
   * built by the query below.
   */
  public override fun getAllProjects(): Flow<List<Project>> {
    // Only live projects (deletedAtEpochMs IS NULL) appear, most recently updated first; for
    // updatedAt values 500 and 900, the row with 900 comes first.
    val _sql: String = "SELECT * FROM projects WHERE deletedAtEpochMs IS NULL ORDER BY updatedAt DESC"
    // Watches the projects table, so insert, update, soft delete, restore and purge each cause a
    // re-query and a new list. Writes to project_media_assets do not, because that table is not in
    // the array.
    return createFlow(__db, false, arrayOf("projects")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name because SELECT * returns them in table order, which need not
        // match the adapter's order. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfFrameRate: Int = getColumnIndexOrThrow(_stmt, "frameRate")
        val _columnIndexOfFrameRateNumerator: Int = getColumnIndexOrThrow(_stmt, "frameRateNumerator")
        val _columnIndexOfFrameRateDenominator: Int = getColumnIndexOrThrow(_stmt, "frameRateDenominator")
        val _columnIndexOfResolution: Int = getColumnIndexOrThrow(_stmt, "resolution")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfThumbnailUri: Int = getColumnIndexOrThrow(_stmt, "thumbnailUri")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfProxyEnabled: Int = getColumnIndexOrThrow(_stmt, "proxyEnabled")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDeletedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "deletedAtEpochMs")
        // An empty result yields an empty list, never null.
        val _result: MutableList<Project> = mutableListOf()
        // step advances one row at a time and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: Project
          val _tmpId: String = _stmt.getText(_columnIndexOfId)
          val _tmpName: String = _stmt.getText(_columnIndexOfName)
          val _tmpAspectRatio = __converters.toAspectRatio(_stmt.getText(_columnIndexOfAspectRatio))
          // Integer columns come back as Long and are narrowed with toInt, matching the Int fields
          // that the adapters wrote with toLong.
          val _tmpFrameRate: Int = _stmt.getLong(_columnIndexOfFrameRate).toInt()
          val _tmpFrameRateNumerator: Int = _stmt.getLong(_columnIndexOfFrameRateNumerator).toInt()
          val _tmpFrameRateDenominator: Int = _stmt.getLong(_columnIndexOfFrameRateDenominator).toInt()
          val _tmpResolution = __converters.toResolution(_stmt.getText(_columnIndexOfResolution))
          val _tmpCreatedAt: Long = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDurationMs: Long = _stmt.getLong(_columnIndexOfDurationMs)
          // isNull is checked before getText, so SQL NULL maps back to Kotlin null, mirroring
          // bindNull in the adapters.
          val _tmpThumbnailUri: String? = if (_stmt.isNull(_columnIndexOfThumbnailUri)) null else _stmt.getText(_columnIndexOfThumbnailUri)
          val _tmpTemplateId: String? = if (_stmt.isNull(_columnIndexOfTemplateId)) null else _stmt.getText(_columnIndexOfTemplateId)
          val _tmp_2: Int = _stmt.getLong(_columnIndexOfProxyEnabled).toInt()
          val _tmpProxyEnabled: Boolean = _tmp_2 != 0
          val _tmpVersion: Int = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpNotes: String = _stmt.getText(_columnIndexOfNotes)
          // Always null for rows this query returns, since the WHERE clause requires
          // deletedAtEpochMs IS NULL.
          val _tmpDeletedAtEpochMs: Long? = if (_stmt.isNull(_columnIndexOfDeletedAtEpochMs)) null else _stmt.getLong(_columnIndexOfDeletedAtEpochMs)
          // Arguments are passed by position in the same order as the insert column list.
          _item = Project(_tmpId, _tmpName, _tmpAspectRatio, _tmpFrameRate, _tmpFrameRateNumerator, _tmpFrameRateDenominator, _tmpResolution, _tmpCreatedAt, _tmpUpdatedAt, _tmpDurationMs, _tmpThumbnailUri, _tmpTemplateId, _tmpProxyEnabled, _tmpVersion, _tmpNotes, _tmpDeletedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement both on normal return and on a thrown
        // exception, such as a missing column.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as getAllProjects, but it runs once and returns a single list
   * instead of a Flow, for a caller that wants the current rows without observing them.
   */
  public override suspend fun getAllProjectsSnapshot(): List<Project> {
    val _sql: String = "SELECT * FROM projects WHERE deletedAtEpochMs IS NULL ORDER BY updatedAt DESC"
    // The true, false arguments mean a read-only connection with no explicit transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfFrameRate: Int = getColumnIndexOrThrow(_stmt, "frameRate")
        val _columnIndexOfFrameRateNumerator: Int = getColumnIndexOrThrow(_stmt, "frameRateNumerator")
        val _columnIndexOfFrameRateDenominator: Int = getColumnIndexOrThrow(_stmt, "frameRateDenominator")
        val _columnIndexOfResolution: Int = getColumnIndexOrThrow(_stmt, "resolution")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfThumbnailUri: Int = getColumnIndexOrThrow(_stmt, "thumbnailUri")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfProxyEnabled: Int = getColumnIndexOrThrow(_stmt, "proxyEnabled")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDeletedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "deletedAtEpochMs")
        val _result: MutableList<Project> = mutableListOf()
        while (_stmt.step()) {
          val _item: Project
          val _tmpId: String = _stmt.getText(_columnIndexOfId)
          val _tmpName: String = _stmt.getText(_columnIndexOfName)
          val _tmpAspectRatio = __converters.toAspectRatio(_stmt.getText(_columnIndexOfAspectRatio))
          val _tmpFrameRate: Int = _stmt.getLong(_columnIndexOfFrameRate).toInt()
          val _tmpFrameRateNumerator: Int = _stmt.getLong(_columnIndexOfFrameRateNumerator).toInt()
          val _tmpFrameRateDenominator: Int = _stmt.getLong(_columnIndexOfFrameRateDenominator).toInt()
          val _tmpResolution = __converters.toResolution(_stmt.getText(_columnIndexOfResolution))
          val _tmpCreatedAt: Long = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDurationMs: Long = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpThumbnailUri: String? = if (_stmt.isNull(_columnIndexOfThumbnailUri)) null else _stmt.getText(_columnIndexOfThumbnailUri)
          val _tmpTemplateId: String? = if (_stmt.isNull(_columnIndexOfTemplateId)) null else _stmt.getText(_columnIndexOfTemplateId)
          val _tmp_2: Int = _stmt.getLong(_columnIndexOfProxyEnabled).toInt()
          val _tmpProxyEnabled: Boolean = _tmp_2 != 0
          val _tmpVersion: Int = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpNotes: String = _stmt.getText(_columnIndexOfNotes)
          val _tmpDeletedAtEpochMs: Long? = if (_stmt.isNull(_columnIndexOfDeletedAtEpochMs)) null else _stmt.getLong(_columnIndexOfDeletedAtEpochMs)
          _item = Project(_tmpId, _tmpName, _tmpAspectRatio, _tmpFrameRate, _tmpFrameRateNumerator, _tmpFrameRateDenominator, _tmpResolution, _tmpCreatedAt, _tmpUpdatedAt, _tmpDurationMs, _tmpThumbnailUri, _tmpTemplateId, _tmpProxyEnabled, _tmpVersion, _tmpNotes, _tmpDeletedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTrashedProjects(): Flow<List<Project>> {
    // The trash view holds only soft-deleted rows, most recently deleted first, so a project
    // trashed at 2000 lists before one trashed at 1500.
    val _sql: String = "SELECT * FROM projects WHERE deletedAtEpochMs IS NOT NULL ORDER BY deletedAtEpochMs DESC"
    // Also watches projects, so a single softDelete or restoreProject moves a row out of one Flow
    // and into the other.
    return createFlow(__db, false, arrayOf("projects")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfFrameRate: Int = getColumnIndexOrThrow(_stmt, "frameRate")
        val _columnIndexOfFrameRateNumerator: Int = getColumnIndexOrThrow(_stmt, "frameRateNumerator")
        val _columnIndexOfFrameRateDenominator: Int = getColumnIndexOrThrow(_stmt, "frameRateDenominator")
        val _columnIndexOfResolution: Int = getColumnIndexOrThrow(_stmt, "resolution")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfThumbnailUri: Int = getColumnIndexOrThrow(_stmt, "thumbnailUri")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfProxyEnabled: Int = getColumnIndexOrThrow(_stmt, "proxyEnabled")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDeletedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "deletedAtEpochMs")
        val _result: MutableList<Project> = mutableListOf()
        while (_stmt.step()) {
          val _item: Project
          val _tmpId: String = _stmt.getText(_columnIndexOfId)
          val _tmpName: String = _stmt.getText(_columnIndexOfName)
          val _tmpAspectRatio = __converters.toAspectRatio(_stmt.getText(_columnIndexOfAspectRatio))
          val _tmpFrameRate: Int = _stmt.getLong(_columnIndexOfFrameRate).toInt()
          val _tmpFrameRateNumerator: Int = _stmt.getLong(_columnIndexOfFrameRateNumerator).toInt()
          val _tmpFrameRateDenominator: Int = _stmt.getLong(_columnIndexOfFrameRateDenominator).toInt()
          val _tmpResolution = __converters.toResolution(_stmt.getText(_columnIndexOfResolution))
          val _tmpCreatedAt: Long = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDurationMs: Long = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpThumbnailUri: String? = if (_stmt.isNull(_columnIndexOfThumbnailUri)) null else _stmt.getText(_columnIndexOfThumbnailUri)
          val _tmpTemplateId: String? = if (_stmt.isNull(_columnIndexOfTemplateId)) null else _stmt.getText(_columnIndexOfTemplateId)
          val _tmp_2: Int = _stmt.getLong(_columnIndexOfProxyEnabled).toInt()
          val _tmpProxyEnabled: Boolean = _tmp_2 != 0
          val _tmpVersion: Int = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpNotes: String = _stmt.getText(_columnIndexOfNotes)
          // Never null here because of the IS NOT NULL filter; the field stays nullable only
          // because Project declares it that way.
          val _tmpDeletedAtEpochMs: Long? = if (_stmt.isNull(_columnIndexOfDeletedAtEpochMs)) null else _stmt.getLong(_columnIndexOfDeletedAtEpochMs)
          _item = Project(_tmpId, _tmpName, _tmpAspectRatio, _tmpFrameRate, _tmpFrameRateNumerator, _tmpFrameRateDenominator, _tmpResolution, _tmpCreatedAt, _tmpUpdatedAt, _tmpDurationMs, _tmpThumbnailUri, _tmpTemplateId, _tmpProxyEnabled, _tmpVersion, _tmpNotes, _tmpDeletedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * There is no deletedAtEpochMs filter, so a trashed project is still returned by id; callers can
   * check deletedAtEpochMs to tell it apart.
   */
  public override suspend fun getProject(id: String): Project? {
    val _sql: String = "SELECT * FROM projects WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding only sets the parameter; the query itself starts running at step below.
        _stmt.bindText(1, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAspectRatio: Int = getColumnIndexOrThrow(_stmt, "aspectRatio")
        val _columnIndexOfFrameRate: Int = getColumnIndexOrThrow(_stmt, "frameRate")
        val _columnIndexOfFrameRateNumerator: Int = getColumnIndexOrThrow(_stmt, "frameRateNumerator")
        val _columnIndexOfFrameRateDenominator: Int = getColumnIndexOrThrow(_stmt, "frameRateDenominator")
        val _columnIndexOfResolution: Int = getColumnIndexOrThrow(_stmt, "resolution")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfThumbnailUri: Int = getColumnIndexOrThrow(_stmt, "thumbnailUri")
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfProxyEnabled: Int = getColumnIndexOrThrow(_stmt, "proxyEnabled")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDeletedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "deletedAtEpochMs")
        val _result: Project?
        if (_stmt.step()) {
          val _tmpId: String = _stmt.getText(_columnIndexOfId)
          val _tmpName: String = _stmt.getText(_columnIndexOfName)
          val _tmpAspectRatio = __converters.toAspectRatio(_stmt.getText(_columnIndexOfAspectRatio))
          val _tmpFrameRate: Int = _stmt.getLong(_columnIndexOfFrameRate).toInt()
          val _tmpFrameRateNumerator: Int = _stmt.getLong(_columnIndexOfFrameRateNumerator).toInt()
          val _tmpFrameRateDenominator: Int = _stmt.getLong(_columnIndexOfFrameRateDenominator).toInt()
          val _tmpResolution = __converters.toResolution(_stmt.getText(_columnIndexOfResolution))
          val _tmpCreatedAt: Long = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDurationMs: Long = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpThumbnailUri: String? = if (_stmt.isNull(_columnIndexOfThumbnailUri)) null else _stmt.getText(_columnIndexOfThumbnailUri)
          val _tmpTemplateId: String? = if (_stmt.isNull(_columnIndexOfTemplateId)) null else _stmt.getText(_columnIndexOfTemplateId)
          val _tmp_2: Int = _stmt.getLong(_columnIndexOfProxyEnabled).toInt()
          val _tmpProxyEnabled: Boolean = _tmp_2 != 0
          val _tmpVersion: Int = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpNotes: String = _stmt.getText(_columnIndexOfNotes)
          val _tmpDeletedAtEpochMs: Long? = if (_stmt.isNull(_columnIndexOfDeletedAtEpochMs)) null else _stmt.getLong(_columnIndexOfDeletedAtEpochMs)
          _result = Project(_tmpId, _tmpName, _tmpAspectRatio, _tmpFrameRate, _tmpFrameRateNumerator, _tmpFrameRateDenominator, _tmpResolution, _tmpCreatedAt, _tmpUpdatedAt, _tmpDurationMs, _tmpThumbnailUri, _tmpTemplateId, _tmpProxyEnabled, _tmpVersion, _tmpNotes, _tmpDeletedAtEpochMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same WHERE clause as purgeTrashedOlderThan, so for an equal cutoff it lists exactly
   * the ids that purge would delete at that moment.
   */
  public override suspend fun getTrashedIdsOlderThan(cutoffEpochMs: Long): List<String> {
    // The comparison is strict: with a cutoff of 1000, a row deleted at 999 is included and one
    // deleted at 1000 is not. Live rows are excluded by IS NOT NULL.
    val _sql: String = "SELECT id FROM projects WHERE deletedAtEpochMs IS NOT NULL AND deletedAtEpochMs < ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, cutoffEpochMs)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          // Index 0 is id, the only column this query selects.
          val _item: String = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getProjectMediaAssetEntities(projectId: String): List<ProjectMediaAssetEntity> {
    // Rows are ordered by assetId text, not by orderIndex; a caller that wants orderIndex order
    // must sort the list itself.
    val _sql: String = "SELECT * FROM project_media_assets WHERE projectId = ? ORDER BY assetId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, projectId)
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _columnIndexOfAssetId: Int = getColumnIndexOrThrow(_stmt, "assetId")
        val _columnIndexOfAssetJson: Int = getColumnIndexOrThrow(_stmt, "assetJson")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _result: MutableList<ProjectMediaAssetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProjectMediaAssetEntity
          val _tmpProjectId: String = _stmt.getText(_columnIndexOfProjectId)
          val _tmpAssetId: String = _stmt.getText(_columnIndexOfAssetId)
          val _tmpAssetJson: String = _stmt.getText(_columnIndexOfAssetJson)
          val _tmpOrderIndex: Int = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          _item = ProjectMediaAssetEntity(_tmpProjectId, _tmpAssetId, _tmpAssetJson, _tmpOrderIndex)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row whatever its deletedAtEpochMs is; an id with no row changes nothing and raises
   * no error.
   */
  public override suspend fun deleteById(id: String): Unit {
    val _sql: String = "DELETE FROM projects WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The row stays in the table but leaves getAllProjects and appears in getTrashedProjects.
   * Calling it again on a trashed project overwrites the earlier timestamp, which also changes
   * which cutoffs will purge it.
   */
  public override suspend fun softDelete(id: String, epochMs: Long): Unit {
    val _sql: String = "UPDATE projects SET deletedAtEpochMs = ? WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders bind in SQL order: 1 is the timestamp in SET and 2 is the id in WHERE.
        _stmt.bindLong(1, epochMs)
        _stmt.bindText(2, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears deletedAtEpochMs and returns the project to getAllProjects. Because updatedAt is not
   * touched, it keeps its old position in that list.
   */
  public override suspend fun restoreProject(id: String): Unit {
    val _sql: String = "UPDATE projects SET deletedAtEpochMs = NULL WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns how many rows were deleted, or 0 when no trashed row is older than the cutoff.
   */
  public override suspend fun purgeTrashedOlderThan(cutoffEpochMs: Long): Int {
    val _sql: String = "DELETE FROM projects WHERE deletedAtEpochMs IS NOT NULL AND deletedAtEpochMs < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, cutoffEpochMs)
        _stmt.step()
        // Read right after step, on the same connection and inside the same transaction, so the
        // count reflects the rows removed by this DELETE.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Touches only project_media_assets. None of the project delete methods in this class call it.
   */
  public override suspend fun deleteProjectMediaAssets(projectId: String): Unit {
    val _sql: String = "DELETE FROM project_media_assets WHERE projectId = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, projectId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Both lists are empty; the Converters used above is created by this class itself, so nothing
     * has to be supplied from outside for it.
     */
    public fun getRequiredColumnConverters(): List<KClass<*>> = emptyList()

    public fun getRequiredDaoReturnTypeConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Hilt builds one shared coordinator from the project DAO and the autosave store, keeping neither
 * as a property.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.engine.db.ProjectDao
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProjectPersistenceCoordinator @Inject constructor(
    projectDao: ProjectDao,
    autoSave: ProjectAutoSave
)

package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.ProjectPersistenceCoordinator
import com.zalsavan.editor.engine.db.ProjectDao
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EditorDocumentCoordinator @Inject constructor(
    projectDao: ProjectDao,
    autoSave: ProjectAutoSave,
    persistence: ProjectPersistenceCoordinator
)

/*
 * A Hilt singleton, one per application, built from the application context and the project
 * database access object.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import com.zalsavan.editor.engine.db.ProjectDao
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EditorProjectTransferCoordinator @Inject constructor(
    @ApplicationContext context: Context,
    projectDao: ProjectDao
)

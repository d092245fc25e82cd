/*
 * Creates a new project whose initial autosave state holds the given starting tracks and no text
 * overlays, returning createProjectWithInitialState's Boolean result.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Track

internal suspend fun createProjectCreated(viewModel: ProjectListViewModel, project: Project, initialTracks: List<Track>): Boolean {
    val state = AutoSaveState(
        projectId = project.id,
        tracks = initialTracks,
        textOverlays = emptyList()
    )
    return viewModel.createProjectWithInitialState(project, state)
}

/*
 * Creates a project whose initial autosave state holds the tracks built from imported media and no
 * text overlays, returning createProjectWithInitialState's Boolean result.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Track

internal suspend fun createProjectFromImportsCreated(viewModel: ProjectListViewModel, project: Project, importedTracks: List<Track>): Boolean {
    val state = AutoSaveState(
        projectId = project.id,
        tracks = importedTracks,
        textOverlays = emptyList()
    )
    return viewModel.createProjectWithInitialState(project, state)
}

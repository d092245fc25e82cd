/*
 * Creates a project from a loaded template by building its initial autosave state and passing it
 * to createProjectWithInitialState, whose Boolean it returns.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType

internal suspend fun createFromTemplateCreated(viewModel: ProjectListViewModel, project: Project, tracks: List<Track>, textOverlays: List<TextOverlay>): Boolean {
    // For example, a video track with three clips is saved with no clips, while a track of any
    // type other than video or audio keeps all its clips.
    val autoSaveState = AutoSaveState(
        projectId = project.id,
        // Video and audio tracks start empty; other tracks keep their clips.
        tracks = tracks.map { track ->
            track.copy(
                clips = if (track.type == TrackType.VIDEO || track.type == TrackType.AUDIO) {
                    emptyList()
                } else {
                    track.clips
                }
            )
        },
        textOverlays = textOverlays
    )
    return viewModel.createProjectWithInitialState(project, autoSaveState)
}

/*
 * Hilt gathers the editor's four coordinators into one singleton; only the document coordinator is
 * kept as a property.
 */
package com.zalsavan.editor.ui.editor

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EditorCoordinatorSet @Inject constructor(
    val document: EditorDocumentCoordinator,
    projectTransfer: EditorProjectTransferCoordinator,
    backgroundJobs: EditorBackgroundJobCoordinator,
    playback: EditorPlaybackCoordinator
)

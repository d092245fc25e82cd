/*
 * A Hilt singleton, one per application, built with the video engine.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.VideoEngine
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EditorPlaybackCoordinator @Inject constructor(videoEngine: VideoEngine)

package com.zalsavan.editor.engine.whisper

/** Durable progress for one specific decoded-audio/model combination. */
data class WhisperCheckpoint(
    val sampleCount: Int,
    val completedChunks: Int,
    val segments: List<WhisperSegment>
)

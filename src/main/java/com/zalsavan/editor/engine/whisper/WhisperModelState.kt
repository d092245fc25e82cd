/*
 * Enumerates the four states a Whisper model can be in.
 */
package com.zalsavan.editor.engine.whisper

enum class WhisperModelState { NOT_DOWNLOADED, DOWNLOADING, READY, ERROR }

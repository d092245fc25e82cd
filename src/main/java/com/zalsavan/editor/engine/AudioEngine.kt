package com.zalsavan.editor.engine

/**
 * File-private, so other files may declare their own TAG without clashing.
 */
private const val TAG = "AudioEngine"

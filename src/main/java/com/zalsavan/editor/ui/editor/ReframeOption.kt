/*
 * Pairs an aspect ratio with an integer platform resource id; visible only within this file.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.AspectRatio

private data class ReframeOption(
    val ratio: AspectRatio,
    val platformResId: Int
)

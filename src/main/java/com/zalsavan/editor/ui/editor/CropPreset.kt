/*
 * Pairs an aspect ratio with the resource id of a label.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.AspectRatio

private data class CropPreset(val ratio: AspectRatio, val platformLabelRes: Int)

/*
 * Names the two kinds of fallback the summary text tells apart.
 */
package com.zalsavan.editor.engine

enum class RenderDegradationType {
    SHADER_COMPILE,
    SEGMENTATION_FRAME,
}

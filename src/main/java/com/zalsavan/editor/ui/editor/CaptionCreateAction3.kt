/*
 * Holds one snapshot of caption text, playhead and clip duration plus two shared state holders,
 * and hands them all to createCaption whenever it is invoked.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionStyleType

internal class CaptionCreateAction3(
    private val newCaptionText: String,
    private val playheadMs: Long,
    private val clipDurationMs: Long,
    private val onAddCaption: (Caption) -> Unit,
    private val selectedStyleType: androidx.compose.runtime.MutableState<CaptionStyleType>,
    private val editingCaption: androidx.compose.runtime.MutableState<Caption?>
) : () -> Unit {
    override fun invoke() {
        // Only the state holders can change between calls; the other arguments never do.
        createCaption(newCaptionText, playheadMs, clipDurationMs, onAddCaption, selectedStyleType, editingCaption)
    }
}

/*
 * Wraps an EditorViewModel as a no-argument function that triggers its captureFrame.
 */
package com.zalsavan.editor.ui.editor

private class CaptureFrameRef(private val receiver: EditorViewModel) : Function0<kotlin.Unit> {
  public override operator fun invoke() {
    receiver.captureFrame()
  }
}

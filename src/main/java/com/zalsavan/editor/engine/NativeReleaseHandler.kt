/*
 * Releases the held NativeDeepFilterNet when invoked, ignoring whatever cause is passed.
 */
package com.zalsavan.editor.engine

import com.rikorose.deepfilternet.NativeDeepFilterNet

class NativeReleaseHandler(
    private val nativeDeepFilterNet: NativeDeepFilterNet
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        nativeDeepFilterNet.release()
    }
}

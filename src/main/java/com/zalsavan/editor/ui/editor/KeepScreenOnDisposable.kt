/*
 * On disposal, sets the view's keep-screen-on flag back to the previous value passed in.
 */
package com.zalsavan.editor.ui.editor

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposable(
    private val view: View,
    private val previous: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = previous
    }
}

/*
 * Corner radius steps from 4 to 12 dp, plus two aliases that add no new size.
 */
package com.zalsavan.editor.ui.theme

import androidx.compose.ui.unit.dp

object Radius {
    val xs = 4.dp
    val sm = 6.dp
    val md = 8.dp
    val lg = 10.dp
    val xl = 12.dp

    /**
     * Both aliases reuse existing steps: pill resolves to 6 dp and xxl to 12 dp.
     */
    @Deprecated("Use Radius.sm for compact rectangular badges.")
    val pill = sm

    val xxl = xl
}

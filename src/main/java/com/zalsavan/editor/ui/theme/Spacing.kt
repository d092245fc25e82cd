/*
 * Spacing scale in dp: 4 dp steps from 4 to 24, with 2 and 32 at the ends.
 */
package com.zalsavan.editor.ui.theme

import androidx.compose.ui.unit.dp

object Spacing {
    val xxs = 2.dp
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 20.dp
    val xxl = 24.dp
    val xxxl = 32.dp
}

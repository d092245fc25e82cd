/*
 * Minimum and comfortable touch target sizes, 48 and 56 dp.
 */
package com.zalsavan.editor.ui.theme

import androidx.compose.ui.unit.dp

object TouchTarget {
    val minimum = 48.dp
    val comfortable = 56.dp
}

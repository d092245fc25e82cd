/*
 * Fixed elevation steps in dp, rising from 0 for flat surfaces to 8 for toasts.
 */
package com.zalsavan.editor.ui.theme

import androidx.compose.ui.unit.dp

object Elevation {
    val flat = 0.dp
    val card = 1.dp
    val raised = 3.dp
    val sheet = 6.dp
    val toast = 8.dp
}

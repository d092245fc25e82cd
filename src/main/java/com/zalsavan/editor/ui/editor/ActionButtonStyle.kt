/*
 * Two button appearances, Filled and Outlined, visible only within this file.
 */
package com.zalsavan.editor.ui.editor

private enum class ActionButtonStyle {
    Filled,
    Outlined,
}

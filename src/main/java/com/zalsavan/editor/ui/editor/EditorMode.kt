/*
 * Defines two editor modes, each paired with a human-readable label.
 */
package com.zalsavan.editor.ui.editor

enum class EditorMode(val label: String) {
    EASY("Easy"),
    PRO("Pro");
}

/*
 * Enumerates the editor's tools, from NONE through EXPORT, with each tool carrying the display
 * name string passed to its constructor.
 */
package com.zalsavan.editor.ui.editor

enum class EditorTool(val displayName: String) {
    NONE(""),
    TRIM("Trim"),
    SPLIT("Split"),
    SPEED("Speed"),
    EFFECTS("Effects"),
    TEXT("Text"),
    AUDIO("Audio"),
    TRANSITION("Transition"),
    TRANSFORM("Transform"),
    CROP("Crop"),
    MUTE_RANGE("Mute range"),
    AI("AI"),
    // Freeze frame tool
    FREEZE_FRAME("Freeze"),
    EXPORT("Export")
}

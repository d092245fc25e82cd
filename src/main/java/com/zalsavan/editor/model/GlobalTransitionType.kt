/*
 * Four fades to or from black or white, each with a display label.
 */
package com.zalsavan.editor.model

enum class GlobalTransitionType(val displayName: String) {
    FADE_FROM_BLACK("Fade from Black"),
    FADE_TO_BLACK("Fade to Black"),
    FADE_FROM_WHITE("Fade from White"),
    FADE_TO_WHITE("Fade to White")
}

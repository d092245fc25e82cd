package com.zalsavan.editor.model

/** Which projects the project list shows. */
enum class ProjectFilterMode {
    ALL
}

package com.zalsavan.editor.model

/** Group that a project template is listed under. */
enum class TemplateCategory {
    SHORT_FORM,
    LONG_FORM
}

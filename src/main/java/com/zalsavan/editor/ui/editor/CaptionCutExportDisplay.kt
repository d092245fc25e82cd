/*
 * Lists three display states: closed, export, and confirmation.
 */
package com.zalsavan.editor.ui.editor

enum class CaptionCutExportDisplay {
    CLOSED,
    EXPORT,
    CONFIRMATION
}

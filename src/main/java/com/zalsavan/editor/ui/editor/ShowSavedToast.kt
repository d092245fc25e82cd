/*
 * Toasts the given message, or the file-not-found text when it is null.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.R

internal fun ExportDelegate.showSavedToast(savedMessage: String?) {
    showToast(savedMessage ?: text(R.string.export_file_not_found_toast))
}

/*
 * Shows the localized save-failed message as a toast.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.R

internal fun ExportDelegate.showSaveFailedToast() {
    showToast(text(R.string.export_save_failed_toast))
}

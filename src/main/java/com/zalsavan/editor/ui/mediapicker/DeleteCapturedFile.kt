/*
 * Deletes the given file when non-null, ignoring whether deletion succeeded.
 */
package com.zalsavan.editor.ui.mediapicker

import java.io.File

internal fun deleteCapturedFile(capturedFile: File?) {
    capturedFile?.delete()
}

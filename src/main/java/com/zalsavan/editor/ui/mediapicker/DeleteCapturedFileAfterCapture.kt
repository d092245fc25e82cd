/*
 * Same as deleteCapturedFile: deletes a non-null file, ignoring the result.
 */
package com.zalsavan.editor.ui.mediapicker

import java.io.File

internal fun deleteCapturedFileAfterCapture(capturedFile: File?) {
    capturedFile?.delete()
}

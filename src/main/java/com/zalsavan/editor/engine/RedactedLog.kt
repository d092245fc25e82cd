/*
 * Exposes Uri and File shortcuts that return RedactedLog's string.
 */
package com.zalsavan.editor.engine

import android.net.Uri
import java.io.File

fun Uri.redacted(): String = RedactedLog.uri(this)

fun File.redacted(): String = RedactedLog.file(this)

/*
 * Passes each call straight to android.util.Log at the matching level, with the same tag and
 * message.
 */
package com.zalsavan.editor.engine

import android.util.Log

/** The app's log calls, written to Android's log. */
object AppLog {
    fun v(tag: String, message: String) {
        Log.v(tag, message)
    }

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    /**
     * A null error logs the message with no stack trace.
     */
    fun w(tag: String, message: String, error: Throwable? = null) {
        Log.w(tag, message, error)
    }

    fun e(tag: String, message: String, error: Throwable? = null) {
        Log.e(tag, message, error)
    }
}

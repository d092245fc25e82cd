package com.zalsavan.editor.ui.editor

// Rethrows the given throwable as T without wrapping it.
@Suppress("UNCHECKED_CAST")
private fun <T : Throwable> rethrow(t: Throwable): Nothing = throw t as T

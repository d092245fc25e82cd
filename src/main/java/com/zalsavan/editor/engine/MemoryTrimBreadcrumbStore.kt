package com.zalsavan.editor.engine

import android.content.Context

/** Record of memory-trim events kept for diagnostics, made by AppModule. */
class MemoryTrimBreadcrumbStore(private val context: Context)

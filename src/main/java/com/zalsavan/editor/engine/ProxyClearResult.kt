package com.zalsavan.editor.engine

/** What clearing the proxy cache did: files removed, bytes freed, files that stayed. */
data class ProxyClearResult(val deletedFiles: Int, val freedBytes: Long, val failedFiles: Int)

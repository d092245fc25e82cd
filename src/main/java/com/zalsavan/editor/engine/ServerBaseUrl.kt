package com.zalsavan.editor.engine

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The system property that names the server of model downloads and of the update check; a run
 * sets it to the server it uses (see the README).
 */
const val SERVER_URL_PROPERTY = "clearcut.server.url"

/** The server's base URL, ending in "/", or null when none is set. */
fun serverBaseUrl(): String? =
    System.getProperty(SERVER_URL_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }?.trimEnd('/')?.plus("/")

/**
 * GETs [path] from the server and hands [read] the body and its declared length (-1 when
 * unknown); any answer but 200 is an IOException.
 */
internal fun <T> serverGet(path: String, read: (InputStream, Long) -> T): T {
    val base = serverBaseUrl() ?: throw IOException("No server is set ($SERVER_URL_PROPERTY)")
    val connection = URL(base + path).openConnection() as HttpURLConnection
    connection.connectTimeout = 15_000
    connection.readTimeout = 30_000
    try {
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException("The server answered ${connection.responseCode} for $path")
        }
        return connection.inputStream.use { read(it, connection.contentLengthLong) }
    } finally {
        connection.disconnect()
    }
}

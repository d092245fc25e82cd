package com.zalsavan.editor.engine

import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** A release newer than the running app. */
data class UpdateInfo(val latestVersion: String, val releaseUrl: String)

/** Asks the server (see [serverBaseUrl]) for the latest release, `update/latest.json`. */
@Singleton
class UpdateChecker @Inject constructor(private val connectivityObserver: ConnectivityObserver) {
    /** The latest release when it is newer than [currentVersion], else null; throws when it can't tell. */
    suspend fun checkForUpdate(currentVersion: String): UpdateInfo? = withContext(Dispatchers.IO) {
        if (!connectivityObserver.isConnected()) throw IOException("No network connection")
        val json = serverGet("update/latest.json") { input, _ -> JSONObject(input.bufferedReader().readText()) }
        val latest = UpdateInfo(json.getString("latestVersion"), json.getString("releaseUrl"))
        latest.takeIf { compareVersions(it.latestVersion, currentVersion) > 0 }
    }
}

/** Compares dotted versions part by part as numbers ("1.10" is after "1.9"); a missing part is 0. */
internal fun compareVersions(a: String, b: String): Int {
    val left = a.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    val right = b.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(left.size, right.size)) {
        val order = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
        if (order != 0) return order
    }
    return 0
}

/*
 * An IOException while reading preferences becomes one empty Preferences value, and any other
 * failure is rethrown to the collector.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<in Preferences>.emitEmptyPreferencesOnIOError(cause: Throwable) {
    if (cause is IOException) emit(emptyPreferences()) else throw cause
}

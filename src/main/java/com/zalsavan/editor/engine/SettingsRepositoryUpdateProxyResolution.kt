/*
 * Records the chosen proxy resolution in a mutable preferences edit, such as the one a DataStore
 * edit block provides.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences
import com.zalsavan.editor.model.ProxyResolution

/** Persist the proxy-resolution selection. */
internal fun MutablePreferences.updateProxyResolution(resolution: ProxyResolution) {
    // Stored as its name string, so reading it back needs a lookup by that name.
    this[SettingsPreferenceKeys.PROXY_RES] = resolution.name
}

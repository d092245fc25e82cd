/*
 * Suspends to read the proxy engine's cache size in bytes.
 */
package com.zalsavan.editor.ui.settings

internal suspend fun SettingsViewModel.proxyCacheBytes(): Long = proxyEngine.getCacheSize()

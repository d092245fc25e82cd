/*
 * Asks the proxy engine to clear proxies and returns its result unchanged.
 */
package com.zalsavan.editor.ui.settings

import com.zalsavan.editor.engine.ProxyClearResult

internal fun SettingsViewModel.clearProxiesResult(): ProxyClearResult = proxyEngine.clearProxies()

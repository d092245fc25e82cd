package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.ProxyResolution

/** Whether the editor's preview plays proxies of the clips, and the short side they are made at. */
data class ProxySettings(
    val enabled: Boolean = false,
    val resolution: ProxyResolution = ProxyResolution.P540
)

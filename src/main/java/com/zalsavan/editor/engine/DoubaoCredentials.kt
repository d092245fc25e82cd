package com.zalsavan.editor.engine

/** The cloud speech service's credentials: an API key, or the older app id and access token pair. */
data class DoubaoCredentials(
    val apiKey: String,
    val appId: String,
    val accessToken: String
)

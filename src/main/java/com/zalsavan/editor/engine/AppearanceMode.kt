package com.zalsavan.editor.engine

/** The app's light or dark look; persisted by enum name. */
enum class AppearanceMode { SYSTEM, LIGHT, DARK }

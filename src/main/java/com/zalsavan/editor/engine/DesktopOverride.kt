package com.zalsavan.editor.engine

/** Whether the editor lays itself out for a desktop-sized window; persisted by enum name. */
enum class DesktopOverride { AUTO, DESKTOP, PHONE }

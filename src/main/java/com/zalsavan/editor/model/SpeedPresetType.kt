package com.zalsavan.editor.model

/** A ready-made speed change offered in the speed panel. */
enum class SpeedPresetType

package com.zalsavan.editor.model

/** What the editor's save indicator shows. */
enum class SaveIndicatorState

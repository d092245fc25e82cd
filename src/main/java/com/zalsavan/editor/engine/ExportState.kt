package com.zalsavan.editor.engine

/** Where the editor's current export stands. */
enum class ExportState {
    IDLE,
    EXPORTING,
    COMPLETE,
    ERROR
}

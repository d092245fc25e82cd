package com.zalsavan.editor.ui.editor

/** One part of the editor's state (its panels, ...), told apart by [kind]. */
interface EditorDomainState {
    val kind: Kind

    enum class Kind { PANEL }
}

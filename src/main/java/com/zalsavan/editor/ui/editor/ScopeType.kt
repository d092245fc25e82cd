/*
 * Enumerates the three scope kinds, each carrying its display label string.
 */
package com.zalsavan.editor.ui.editor

enum class ScopeType(val label: String) {
    HISTOGRAM("Histogram"),
    WAVEFORM("Waveform"),
    VECTORSCOPE("Vectorscope")
}

/*
 * Immutable row describing one editor capability, with every field as free text.
 */
package com.zalsavan.editor.engine

data class CapabilityRecord(
    val id: String,
    val name: String,
    val engine: String,
    val onDevice: String,
    val status: String,
    val reachability: String
)

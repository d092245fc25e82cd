/*
 * Outcome of beat alignment for an auto edit: not requested, aligned, or degraded.
 */
package com.zalsavan.editor.ai

enum class AutoEditBeatSupport {
    NOT_REQUESTED,
    ALIGNED,
    DEGRADED
}

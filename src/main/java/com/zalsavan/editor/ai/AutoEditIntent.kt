/*
 * Auto-edit styles: highlight reel, source order, or beat sync.
 */
package com.zalsavan.editor.ai

enum class AutoEditIntent {
    HIGHLIGHT_REEL,
    SOURCE_ORDER,
    BEAT_SYNC
}

/*
 * Keyword support for auto editing has a single state, UNSUPPORTED.
 */
package com.zalsavan.editor.ai

enum class AutoEditKeywordSupport {
    UNSUPPORTED
}

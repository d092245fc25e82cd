/*
 * Lists the reasons an element can be dropped, recorded on each DroppedElement.
 */
package com.zalsavan.editor.engine

enum class DropReason {
    MALFORMED,
    BAD_URI,
    OVER_LIMIT,
    TOO_DEEP
}

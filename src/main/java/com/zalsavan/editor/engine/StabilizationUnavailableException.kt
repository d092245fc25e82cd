/*
 * An IllegalStateException subtype carrying only a message, so callers can catch this case
 * separately.
 */
package com.zalsavan.editor.engine

class StabilizationUnavailableException(message: String) : IllegalStateException(message)

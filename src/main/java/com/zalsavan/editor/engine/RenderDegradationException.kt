/*
 * Carries a degradation outcome and puts its summary into the message.
 */
package com.zalsavan.editor.engine

class RenderDegradationException(
    val outcome: RenderDegradationOutcome,
) : IllegalStateException("Export could not honor GPU effects: ${outcome.summary}")

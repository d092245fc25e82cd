/*
 * Wraps a non-null degradation outcome in an exception; null stays null.
 */
package com.zalsavan.editor.engine

fun renderDegradationExceptionOrNull(outcome: RenderDegradationOutcome?): RenderDegradationException? =
    outcome?.let(::RenderDegradationException)

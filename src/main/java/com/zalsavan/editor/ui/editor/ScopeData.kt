/*
 * Sealed root for scope data, so its subclasses must be declared in this package and module.
 */
package com.zalsavan.editor.ui.editor

sealed class ScopeData

/*
 * A Hilt singleton with no constructor parameters, members or behaviour.
 */
package com.zalsavan.editor.engine

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EditingSuggestionEngine @Inject constructor()

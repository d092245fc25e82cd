/*
 * Provided by Hilt as one application-wide instance, built from the application context.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EditorBackgroundJobCoordinator @Inject constructor(@ApplicationContext context: Context)

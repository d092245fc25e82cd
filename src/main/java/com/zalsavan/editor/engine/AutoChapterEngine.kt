/*
 * Singleton-scoped, created by injection with the application context rather than an activity's.
 */
package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AutoChapterEngine @Inject constructor(@ApplicationContext context: Context)

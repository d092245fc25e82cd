/*
 * Hilt builds this class with the application context, and the class keeps no members.
 */
package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VideoMattingEngine @Inject constructor(@ApplicationContext context: Context)

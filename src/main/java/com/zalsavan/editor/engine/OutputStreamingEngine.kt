/*
 * Hilt builds this engine from the application Context, which it keeps no property of.
 */
package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class OutputStreamingEngine @Inject constructor(@ApplicationContext context: Context)

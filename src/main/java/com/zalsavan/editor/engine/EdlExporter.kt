/*
 * Unscoped and memberless, so each injection creates a separate instance.
 */
package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class EdlExporter @Inject constructor(@ApplicationContext context: Context)

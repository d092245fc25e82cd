/*
 * These are Room column converters. They store AspectRatio and Resolution as their enum constant
 * names and read them back by name.
 */
package com.zalsavan.editor.engine.db

import androidx.room3.ColumnTypeConverter
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Resolution

/** Stores the project enums by name. */
class Converters {
    @ColumnTypeConverter
    fun fromAspectRatio(value: AspectRatio): String = value.name

    /**
     * valueOf throws for a stored name that matches no constant, so renaming or removing a
     * constant breaks reading older rows.
     */
    @ColumnTypeConverter
    fun toAspectRatio(value: String): AspectRatio = AspectRatio.valueOf(value)

    @ColumnTypeConverter
    fun fromResolution(value: Resolution): String = value.name

    @ColumnTypeConverter
    fun toResolution(value: String): Resolution = Resolution.valueOf(value)
}

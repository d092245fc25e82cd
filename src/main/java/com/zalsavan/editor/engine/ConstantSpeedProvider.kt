package com.zalsavan.editor.engine

import androidx.media3.common.C
import androidx.media3.common.audio.SpeedProvider

/**
 * Media3 SpeedProvider with a single fixed speed for the whole clip; the speed never changes.
 */
internal class ConstantSpeedProvider(private val constSpeed: Float) : SpeedProvider {
    /**
     * One speed serves every timestamp.
     */
    override fun getSpeed(presentationTimeUs: Long): Float = constSpeed

    /**
     * C.TIME_UNSET tells Media3 no later speed change exists.
     */
    override fun getNextSpeedChangeTimeUs(timeUs: Long): Long = C.TIME_UNSET
}

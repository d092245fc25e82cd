/*
 * Statistics callback that ignores every update it receives.
 */
package com.zalsavan.editor.engine

import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback

private object FFmpegEngineEncoderListOutputStatistics : StatisticsCallback {
    override fun apply(it: Statistics) {}

}

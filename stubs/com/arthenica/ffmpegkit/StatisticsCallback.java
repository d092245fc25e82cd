/* Stand-in for ffmpeg-kit's callback (see FFmpegKit). */
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(Statistics statistics);
}

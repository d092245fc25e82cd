/* Stand-in for ffmpeg-kit's statistics (see FFmpegKit): the output time ffmpeg has reached. */
package com.arthenica.ffmpegkit;

public final class Statistics {
    private final long time;

    public Statistics(long time) {
        this.time = time;
    }

    /** Milliseconds of output written so far. */
    public long getTime() {
        return time;
    }
}

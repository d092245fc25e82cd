/* Stand-in for ffmpeg-kit's return code (see FFmpegKit): ffmpeg's exit status, 255 when cancelled. */
package com.arthenica.ffmpegkit;

public final class ReturnCode {
    public static final int CANCEL = 255;
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

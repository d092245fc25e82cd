/* Stand-in for ffmpeg-kit's session (see FFmpegKit): one ffmpeg run, its return code, cancel. */
package com.arthenica.ffmpegkit;

public final class FFmpegSession {
    private Process process;
    private boolean cancelled;
    private ReturnCode returnCode;

    synchronized void attach(Process process) {
        this.process = process;
        if (cancelled) process.destroy();
    }

    synchronized void finish(int code) {
        returnCode = new ReturnCode(code);
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }

    /** Null until the run ends. */
    public synchronized ReturnCode getReturnCode() {
        return returnCode;
    }

    public synchronized void cancel() {
        cancelled = true;
        if (process != null) process.destroy();
    }
}

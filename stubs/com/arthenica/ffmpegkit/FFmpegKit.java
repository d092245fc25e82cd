/*
 * Stand-in for ffmpeg-kit (not served by any Maven registry): the called members only, running
 * Debian's `ffmpeg` program (on PATH, or the `ffmpeg.path` system property) as a child process.
 */
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpegKit {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    private FFmpegKit() {}

    /** Starts ffmpeg with these arguments on a new thread; the callbacks run on that thread. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments,
            FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
            StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession();
        Thread thread = new Thread(() -> {
            List<String> command = new ArrayList<>();
            command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
            command.add("-nostdin");
            command.add("-hide_banner");
            command.addAll(Arrays.asList(arguments));
            int code;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                session.attach(process);
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (logCallback != null) logCallback.apply(new Log(line + "\n"));
                        Matcher time = TIME.matcher(line);
                        // ffmpeg-kit gets statistics from its native session, but this stub parses
                        // the time= field of ffmpeg's progress lines. For example,
                        // time=00:01:02.50 gives (1·60 + 2)·1000 + 500 = 62500 ms.
                        if (statisticsCallback != null && time.find()) {
                            double centis = Double.parseDouble("0." + time.group(4));
                            long ms = ((Long.parseLong(time.group(1)) * 60 + Long.parseLong(time.group(2))) * 60
                                    + Long.parseLong(time.group(3))) * 1000 + Math.round(centis * 1000);
                            statisticsCallback.apply(new Statistics(ms));
                        }
                    }
                }
                code = process.waitFor();
            } catch (IOException e) {
                if (logCallback != null) logCallback.apply(new Log(e.toString()));
                code = 1;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                code = 1;
            }
            session.finish(session.isCancelled() ? ReturnCode.CANCEL : code);
            if (completeCallback != null) completeCallback.apply(session);
        }, "ffmpeg-session");
        thread.setDaemon(true);
        thread.start();
        return session;
    }
}

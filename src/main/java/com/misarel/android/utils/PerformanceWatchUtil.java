package com.misarel.android.utils;

/**
 * Logs how long the steps of a task take: log(step) gives the time since the previous step (or
 * start), stop() the total since start.
 */
public class PerformanceWatchUtil {
    private final String tag;
    private long startTime;
    private long lastTime;

    private PerformanceWatchUtil(String tag) {
        this.tag = tag;
    }

    public static PerformanceWatchUtil create(String tag) {
        return new PerformanceWatchUtil(tag);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        lastTime = startTime;
    }

    public void log(String step) {
        long now = System.currentTimeMillis();
        LogUtils.i(tag, step + ": " + (now - lastTime) + " ms");
        lastTime = now;
    }

    public void stop() {
        LogUtils.i(tag, "total: " + (System.currentTimeMillis() - startTime) + " ms");
    }
}

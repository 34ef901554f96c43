// Stand-in for rn-fetch-blob's RNFetchBlobProgressConfig: a host service.
package com.RNFetchBlob;

/** How often a task reports its progress: at most every {@code interval} ms, in {@code count} steps. */
public class RNFetchBlobProgressConfig {
    private final long interval;
    private final int count;
    private long lastReport = -1;
    private int lastStep = -1;

    public RNFetchBlobProgressConfig(long interval, int count) {
        this.interval = interval;
        this.count = count;
    }

    /** True when progress (0 to 1) has reached a new step and the interval has passed since the last report. */
    public boolean shouldReport(float progress) {
        long now = System.currentTimeMillis();
        int step = count > 0 ? (int) Math.floor(progress * count) : 0;
        if ((count > 0 && step <= lastStep) || (lastReport >= 0 && now - lastReport < interval)) {
            return false;
        }
        lastStep = step;
        lastReport = now;
        return true;
    }
}

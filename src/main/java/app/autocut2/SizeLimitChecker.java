/*
 * Decides whether a selection fits the configured maximum total video duration. filterItems adds a
 * video total, the first argument times the per-source slideshow duration, to the sum of the
 * list's long values, and passes when that combined total is not above the cap.
 */
package app.autocut2;

import app.core.TimedFilter;
import app.editor.EditorConfig;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

/**
 * Checks that the selected items still fit into the maximum total video duration.
 */
public final class SizeLimitChecker implements TimedFilter {

    public final EditorConfig config;

    public SizeLimitChecker(EditorConfig config) {
        this.config = config;
    }

    @Override
    public long getTimestamp() {
        return config.getMaxTotalVideoDurationMs();
    }

    @Override
    public boolean filterItems(int totalDurationMs, ArrayList items) {
        // The int argument is promoted to long before multiplying, so 3 times 5000 ms gives 15000
        // ms.
        long allVideosDuration = totalDurationMs * config.getSlideShowSourceVideoDurationMs();
        long allMusicsDuration = CollectionsKt.sumOfLong(items);
        // A combined total exactly equal to the cap still returns true.
        return config.getMaxTotalVideoDurationMs() >= allVideosDuration + allMusicsDuration;
    }
}

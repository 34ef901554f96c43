/*
 * Converts between one continuous timeline and a list of consecutive video segments. setDurations
 * loads each range's play length into durations and caches their sum in total. map turns a segment
 * and an offset into a timeline time. findIndex, getRange and locate turn a timeline time back
 * into a segment, its bounds or an offset.
 */
package app.video.util;

import android.util.SparseIntArray;

import app.effects7.GLEffectsDrawer;
import app.video.resolution.Dimensions;
import app.video.resolution.VideoRecordRange;
import app.video.resolution.WindowBundle;

import java.util.List;

public final class SegmentIndex implements GLEffectsDrawer.SizeCalculator {

    /**
     * Keyed by segment position 0 to n-1, so key and index coincide; a missing key reads as 0.
     */
    public final SparseIntArray durations = new SparseIntArray();

    /**
     * Refreshed only by setDurations; locate compares against it to detect times past the end.
     */
    public int total;

    @Override
    public final int map(int position, int frame) {
        return sumBefore(position) + frame;
    }

    public final int findIndex(int time) {
        if (durations.size() == 0) {
            return 0;
        }
        int sum = 0;
        // A time on a boundary belongs to the earlier segment: with durations 1000 and 2000, time
        // 1000 gives 0 and 1001 gives 1, and times past the end give the last index.
        for (int i = 0; i < durations.size(); i++) {
            sum += durations.get(i);
            if (time <= sum) {
                return i;
            }
        }
        return durations.size() - 1;
    }

    public final WindowBundle getRange(int time) {
        int index = findIndex(time);
        // Index 0 starts at 0; with no segments both bounds are 0.
        if (index <= 0) {
            return new WindowBundle(0L, durations.get(0), 0);
        }
        return new WindowBundle(sumBefore(index), sumBefore(index + 1), index);
    }

    public final Dimensions locate(int time) {
        int index;
        int offset;

        if (time <= 0 || durations.size() == 0) {
            return new Dimensions(0, 0);
        }

        // Times past the end clamp to the very end of the last segment.
        if (time > total) {
            index = durations.size() - 1;
            offset = durations.get(durations.keyAt(index));
        } else {
            int sum = 0;
            index = 0;
            offset = 0;
            for (int i = 0; i < durations.size(); i++) {
                final int key = durations.keyAt(i);
                sum += durations.get(key);
                if (time <= sum) {
                    index = i;
                    // Offset from the segment's start: with durations 1000 and 2000, time 1500
                    // gives index 1 and offset 500.
                    offset = time - (sum - durations.get(key));
                    break;
                }
            }
        }

        return new Dimensions(index, offset);
    }

    public final void setDurations(List<VideoRecordRange> videoRecordRanges) {
        // Cleared first so keys left from a longer earlier list do not survive.
        durations.clear();
        for (int i = 0; i < videoRecordRanges.size(); i++) {
            VideoRecordRange range = videoRecordRanges.get(i);
            int duration = (int) (range.playToMs - range.playFromMs);
            durations.put(i, duration);
        }
        total = sumBefore(durations.size());
    }

    /**
     * Sums keys 0 to index-1; negative indexes give 0 and keys past the end add nothing, so
     * sumBefore(size) equals total.
     */
    public final int sumBefore(int index) {
        if (index < 0) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < index; i++) {
            sum += durations.get(i);
        }
        return sum;
    }
}

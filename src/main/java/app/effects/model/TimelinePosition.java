/*
 * Holds a start point and an end point, each given as window, time and total values, and tests
 * whether a position falls inside that span. Only the window and time fields take part in the
 * test; the totals appear only in toString.
 */
package app.effects.model;

import app.video.resolution.Dimensions;

public class TimelinePosition {

    public int startWindow;

    public int startTime;

    public int startTotal;

    public int endWindow;

    public int endTime;

    public int endTotal;

    public TimelinePosition(
            int startWindow,
            int startTime,
            int startTotal,
            int endWindow,
            int endTime,
            int endTotal
    ) {
        this.startWindow = startWindow;
        this.startTime = startTime;
        this.startTotal = startTotal;
        this.endWindow = endWindow;
        this.endTime = endTime;
        this.endTotal = endTotal;
    }

    /**
     * Reads the width as the window and the height as the time. For example, with a start of (2,
     * 500) and an end of (4, 100), width 3 is inside for any height, width 2 needs a height of at
     * least 500, width 4 needs a height of at most 100, and width 5 is outside.
     */
    public final boolean containsPosition(Dimensions vr) {
        int startWindow = this.startWindow;
        int endWindow = this.endWindow;

        boolean fullContains = vr.getWidth() > startWindow && vr.getWidth() < endWindow;

        if (fullContains) {
            return true;
        }

        boolean startCase = vr.getWidth() == startWindow;
        boolean endCase = vr.getWidth() == endWindow;

        if (startCase && endCase) {
            return vr.getHeight() >= this.startTime && vr.getHeight() <= this.endTime;
        } else if (startCase) {
            return vr.getHeight() >= this.startTime;
        } else if (endCase) {
            return vr.getHeight() <= this.endTime;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "startWindow = " + this.startWindow + ", startTime = " + this.startTime + ", startTotal = " + this.startTotal + ", endWindow = " + this.endWindow + ", endTime = " + this.endTime + ", endTotal = " + this.endTotal;
    }
}

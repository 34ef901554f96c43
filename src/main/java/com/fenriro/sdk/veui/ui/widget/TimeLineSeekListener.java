/*
 * Converts user drags on the timeline's seek bar into timeline units and stores the result in the
 * view's progress field. It reports seek start, position and end to the view's action callback
 * while the view is shown.
 */
package com.fenriro.sdk.veui.ui.widget;

import android.widget.SeekBar;

/**
 * Forwards seek-bar drag events to callback.
 */
public final class TimeLineSeekListener implements
        SeekBar.OnSeekBarChangeListener {
    public final TimeLineEditorView timeLineView;

    public TimeLineSeekListener(TimeLineEditorView timeLineView) {
        this.timeLineView = timeLineView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code return here, so the stored progress stays as it was and no seek is
        // sent.
        if (!fromUser) {
            return;
        }

        // Progress is divided by pixelsPerUnit, so 300 with a ratio of 2 gives 150. A zero ratio
        // keeps the raw value instead of dividing by zero. The value is stored even when the view
        // is hidden.
        timeLineView.progress = timeLineView.pixelsPerUnit
                != 0 ?
                (int) (progress / timeLineView.pixelsPerUnit) : progress;

        if (timeLineView.isShown()) {
            var callback = timeLineView.getActionCallback();

            if (callback == null) {
                return;
            }

            callback.onSeek(timeLineView.progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!timeLineView.isShown()) {
            return;
        }

        var callback = timeLineView.getActionCallback();

        if (callback != null) {
            callback.onSeekStarted();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!timeLineView.isShown()) {
            return;
        }

        var callback = timeLineView.getActionCallback();

        if (callback != null) {
            callback.onSeekFinished();
        }
    }
}

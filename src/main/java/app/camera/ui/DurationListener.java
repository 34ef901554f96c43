/*
 * Passes each duration the timeline requests straight to the owner's updateCurrentDurationLabel,
 * with no conversion or check.
 */
package app.camera.ui;

import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline;

public final class DurationListener implements VideoDurationTimeline.ActionCallback {

    public final HandsFreeFragment owner;

    public DurationListener(final HandsFreeFragment handsFreeFragment) {
        owner = handsFreeFragment;
    }

    @Override
    public final void onDurationRequested(final long duration) {
        owner.updateCurrentDurationLabel(duration);
    }
}

/*
 * Supplies the timeline thumbnail height scale from the container's action-callback aspect ratio,
 * falling back to 1.25f when no callback is set.
 */
package com.fenriro.sdk.veui.ui.editor.v2;

import com.fenriro.sdk.veui.ui.widget.timeline.TimelineThumbnailView;

public final class AspectRatioProvider implements TimelineThumbnailView.HeightScaleProvider {

    public final TimelineVideoContainerV2View view;

    public AspectRatioProvider(TimelineVideoContainerV2View view) {
        this.view = view;
    }

    @Override
    public final float getHeightScale() {
        TimelineVideoContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            return callback.getAspectRatio();
        }

        // Uses the same 1.25f fallback as TimelineContainerCallback.getAspectRatio.
        return 1.25f;
    }
}

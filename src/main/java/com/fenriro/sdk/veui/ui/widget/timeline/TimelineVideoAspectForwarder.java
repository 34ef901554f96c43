package com.fenriro.sdk.veui.ui.widget.timeline;

/**
 * Supplies {@link TimelineThumbnailView} with a height scale taken from
 * the aspect ratio of the owning {@link TimelineVideoContainerView}.
 *
 * @see TimelineVideoContainerView
 */
public final class TimelineVideoAspectForwarder implements
        TimelineThumbnailView.HeightScaleProvider {
    public final TimelineVideoContainerView container;

    public TimelineVideoAspectForwarder(
            TimelineVideoContainerView container) {
        this.container = container;
    }

    @Override
    public float getHeightScale() {
        // Height scale is the callback's aspect ratio, or 1.25f when there is no callback.
        TimelineVideoContainerView.ActionCallback cb =
                container.getActionCallback();

        return cb != null ? cb.getAspectRatio() : 1.25f;
    }
}

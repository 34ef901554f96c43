/*
 * Gives the single timeline view its length and current position from the container: the
 * container's maximum position and its present scroll position, both read on each call.
 */
package com.fenriro.sdk.veui.ui.widget.timeline;

/**
 * Proxy between {@link TimelineSingleView} and
 * the owning {@link TimelineContainerView}.
 *
 * @see TimelineContainerView
 */
public final class TimelineSingleForwarder implements
        TimelineSingleView.PositionProvider {
    public final TimelineContainerView container;

    public TimelineSingleForwarder(TimelineContainerView container) {
        this.container = container;
    }

    @Override
    public int getLength() {
        return container.getMaxPosition();
    }

    @Override
    public int getCurrentPosition() {
        return container.getScrollPosition();
    }
}

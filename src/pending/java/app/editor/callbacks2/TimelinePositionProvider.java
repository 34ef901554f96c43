/*
 * An adapter that gives a single timeline view the container's current scroll position and its
 * maximum position. Both values are read live on each call, not cached.
 */
package app.editor.callbacks2;

import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineSingleView;

public final class TimelinePositionProvider implements TimelineSingleView.PositionProvider {
    public final TimelineContainerV2View timeline;

    public TimelinePositionProvider(TimelineContainerV2View timelineContainerV2View) {
        this.timeline = timelineContainerV2View;
    }

    @Override
    public final int getCurrentPosition() {
        return this.timeline.scrollPosition;
    }

    @Override
    public final int getLength() {
        // This is the same upper bound that the fling listener clamps to.
        return TimelineContainerV2View.access$maxPositionOf(this.timeline);
    }
}

/*
 * Gives typed access to the timeline container's eleven child views. bind collects them through a
 * fixed id array with UiUtils.findDescendantViewById and fails on the first null. It then casts
 * the array slots into the constructor's typed parameters, and the constructor only stores them.
 * Unlike the other bindings here, the root stays a plain View, so bind places no type demand on
 * the view it is given.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineSingleView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView;
import com.fenriro.sdk.veui.ui.widget.timeline.VideoVolumeView;
import com.misavia.learning.R;

import app.ui.UiUtils;

/**
 * The timeline container's views (view_media_timeline_container), which TimelineContainerView
 * inflates into itself: the video ranges, the effect rows with their shadows and indicators, the
 * single timeline, the volume, the add-video button, the bottom touch line and the current time.
 */
public final class ViewMediaTimelineContainerBinding implements ViewBinding {

    /**
     * Any View: bind passes its argument through without a cast.
     */
    public final View root;

    public final TimelineVideoContainerView timelineVideoTimelineView;

    public final TimelineEffectsContainerView timelineEffectContainerView;

    public final TimelineSingleView timelineSingleTimelineView;

    public final VideoVolumeView videoVolumeView;

    /**
     * Plain View fields accept any widget class under their ids; only slots 0 to 3 and 6 of the
     * lookup array are cast.
     */
    public final View timelineAddVideo;

    public final View timelineContainerBottomTouchLine;

    public final TextView timelineContainerCurrentDuration;

    public final View timelineEffectContainerTopShadowView;

    public final View timelineEffectContainerBottomShadowView;

    public final View timelineEffectContainerTopIncrementIndicatorView;

    public final View timelineEffectContainerBottomIncrementIndicatorView;

    public ViewMediaTimelineContainerBinding(View root,
            TimelineVideoContainerView timelineVideoTimelineView,
            TimelineEffectsContainerView timelineEffectContainerView,
            TimelineSingleView timelineSingleTimelineView,
            VideoVolumeView videoVolumeView,
            View timelineAddVideo,
            View timelineContainerBottomTouchLine,
            TextView timelineContainerCurrentDuration,
            View timelineEffectContainerTopShadowView,
            View timelineEffectContainerBottomShadowView,
            View timelineEffectContainerTopIncrementIndicatorView,
            View timelineEffectContainerBottomIncrementIndicatorView) {
        this.root = root;
        this.timelineVideoTimelineView = timelineVideoTimelineView;
        this.timelineEffectContainerView = timelineEffectContainerView;
        this.timelineSingleTimelineView = timelineSingleTimelineView;
        this.videoVolumeView = videoVolumeView;
        this.timelineAddVideo = timelineAddVideo;
        this.timelineContainerBottomTouchLine = timelineContainerBottomTouchLine;
        this.timelineContainerCurrentDuration = timelineContainerCurrentDuration;
        this.timelineEffectContainerTopShadowView = timelineEffectContainerTopShadowView;
        this.timelineEffectContainerBottomShadowView = timelineEffectContainerBottomShadowView;
        this.timelineEffectContainerTopIncrementIndicatorView = timelineEffectContainerTopIncrementIndicatorView;
        this.timelineEffectContainerBottomIncrementIndicatorView = timelineEffectContainerBottomIncrementIndicatorView;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Throws NullPointerException naming the first view that the layout doesn't hold.
     */
    public static ViewMediaTimelineContainerBinding bind(View view) {
        // Order is the contract with the constructor call below: ids[i] fills views[i]. views[6]
        // must stay the current-duration id because it is cast to TextView, and inserting an id
        // mid-array shifts every later cast onto a different view.
        int[] ids = {
                R.id.timelineVideoTimelineView,
                R.id.timelineEffectContainerView,
                R.id.timelineSingleTimelineView,
                R.id.videoVolumeView,
                R.id.timelineAddVideo,
                R.id.timelineContainerBottomTouchLine,
                R.id.timelineContainerCurrentDuration,
                R.id.timelineEffectContainerTopShadowView,
                R.id.timelineEffectContainerBottomShadowView,
                R.id.timelineEffectContainerTopIncrementIndicatorView,
                R.id.timelineEffectContainerBottomIncrementIndicatorView
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The id comes first and the root second here, the reverse of
            // ViewBindings.findChildViewById's argument order.
            views[i] = UiUtils.findDescendantViewById(ids[i], view);
            if (views[i] == null) {
                // getResourceName turns the numeric id into its package-qualified resource name
                // for the message.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // Casts run only after every lookup succeeds. A view of the wrong class in slots 0 to 3 or
        // 6 throws ClassCastException here rather than the missing-view exception.
        return new ViewMediaTimelineContainerBinding(view,
                (TimelineVideoContainerView) views[0],
                (TimelineEffectsContainerView) views[1],
                (TimelineSingleView) views[2],
                (VideoVolumeView) views[3],
                views[4],
                views[5],
                (TextView) views[6],
                views[7],
                views[8],
                views[9],
                views[10]);
    }
}

/*
 * Holds the hands-free sheet's views as final fields set by the constructor. Nothing here looks
 * them up, so the caller finds them and passes them in the constructor's order. The root field is
 * private, unlike the others, and is reachable only through getRoot.
 */
package app.camera.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView;
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline;

/**
 * The hands-free sheet: the timers, the duration timeline with its labels, and the record button.
 */
public final class FragmentHandsFreeBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final AppCompatButton handsFreeRecordButton;
    public final VideoDurationTimeline handsFreeTimeline;
    public final TextView handsFreeTimelineCurrentDuration;
    /**
     * A ConstraintLayout Group applies its visibility to each view it references, so the timeline
     * and its labels can be shown or hidden in one call.
     */
    public final Group handsFreeTimelineGroup;
    public final TextView handsFreeTimelineHint;
    public final TextView handsFreeTimelineMaxDuration;
    public final TextView handsFreeTimelineMinDuration;
    /**
     * Holds the timer choices as its children. When ItemPickerTouchListener is attached to a
     * picker of this type, it picks the child under a lifted finger.
     */
    public final ItemPickerView handsFreeTimerItemsParent;
    public final View snackbarAnchor;

    /**
     * Arguments follow the field order, with the root first.
     */
    public FragmentHandsFreeBinding(ConstraintLayout rootView, AppCompatButton handsFreeRecordButton,
            VideoDurationTimeline handsFreeTimeline, TextView handsFreeTimelineCurrentDuration,
            Group handsFreeTimelineGroup, TextView handsFreeTimelineHint, TextView handsFreeTimelineMaxDuration,
            TextView handsFreeTimelineMinDuration, ItemPickerView handsFreeTimerItemsParent, View snackbarAnchor) {
        this.rootView = rootView;
        this.handsFreeRecordButton = handsFreeRecordButton;
        this.handsFreeTimeline = handsFreeTimeline;
        this.handsFreeTimelineCurrentDuration = handsFreeTimelineCurrentDuration;
        this.handsFreeTimelineGroup = handsFreeTimelineGroup;
        this.handsFreeTimelineHint = handsFreeTimelineHint;
        this.handsFreeTimelineMaxDuration = handsFreeTimelineMaxDuration;
        this.handsFreeTimelineMinDuration = handsFreeTimelineMinDuration;
        this.handsFreeTimerItemsParent = handsFreeTimerItemsParent;
        this.snackbarAnchor = snackbarAnchor;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

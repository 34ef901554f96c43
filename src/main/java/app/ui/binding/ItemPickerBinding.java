/*
 * Holds the views of an item picker panel: action button, duration timeline, item picker, divider,
 * a constraint Group and four TextViews. It keeps no root field; the root is found through the
 * Group.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;

import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView;
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline;

public final class ItemPickerBinding implements ViewBinding {
    public final AppCompatButton actionButton;
    public final View divider;
    public final Group group;
    public final TextView hintText;
    public final ItemPickerView itemPicker;
    public final TextView limitText;
    public final TextView durationText;
    public final TextView titleText;
    public final VideoDurationTimeline timeline;

    /**
     * The third argument becomes titleText; the four TextView arguments map in order to title,
     * hint, duration and limit. Because they share a type, swapping any two still compiles.
     */
    public ItemPickerBinding(AppCompatButton appCompatButton, VideoDurationTimeline videoDurationTimeline, TextView textView, Group group, TextView textView2, TextView textView3, TextView textView4, ItemPickerView itemPickerView, View view) {
        this.actionButton = appCompatButton;
        this.timeline = videoDurationTimeline;
        this.titleText = textView;
        this.group = group;
        this.hintText = textView2;
        this.durationText = textView3;
        this.limitText = textView4;
        this.itemPicker = itemPickerView;
        this.divider = view;
    }

    @Override
    public View getRoot() {
        // A ConstraintLayout Group sits inside its ConstraintLayout, so its parent serves as root.
        // If the group is detached, getParent returns null and so does getRoot.
        return (View) group.getParent();
    }
}

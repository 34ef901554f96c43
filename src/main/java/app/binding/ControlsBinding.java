/*
 * Holds five ImageViews and a constraint-layout Group under a plain View root that the caller
 * supplies.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

public final class ControlsBinding implements ViewBinding {

    public final ImageView actionIcon;

    public final Group group;

    public final ImageView icon;

    public final ImageView fourthIcon;

    public final View root;

    public final ImageView secondaryIcon;

    public final ImageView thirdIcon;

    /**
     * The first icon parameter is stored as icon, and the others keep their names. All five icons
     * are ImageViews, so only argument order ties each one to its view.
     */
    public ControlsBinding(
            final View view,
            final ImageView first,
            final Group group,
            final ImageView actionIcon,
            final ImageView secondaryIcon,
            final ImageView thirdIcon,
            final ImageView fourthIcon
    ) {
        this.root = view;
        this.icon = first;
        this.group = group;
        this.actionIcon = actionIcon;
        this.secondaryIcon = secondaryIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

/*
 * Holds the root ConstraintLayout of the picture-in-picture settings sheet, its two lists and its
 * title. The constructor stores the views as given, without checks, and getRoot returns the root.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The picture-in-picture settings sheet: the actions of the checked layout, the layouts and the title.
 */
public final class FragmentPipSettingsBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot.
     */
    private final ConstraintLayout rootView;
    public final RecyclerView pipSettingActionsRecyclerView;
    public final RecyclerView pipSettingLayoutRecyclerView;
    public final TextView pipSettingTitleText;

    public FragmentPipSettingsBinding(ConstraintLayout rootView, RecyclerView pipSettingActionsRecyclerView,
            RecyclerView pipSettingLayoutRecyclerView, TextView pipSettingTitleText) {
        this.rootView = rootView;
        this.pipSettingActionsRecyclerView = pipSettingActionsRecyclerView;
        this.pipSettingLayoutRecyclerView = pipSettingLayoutRecyclerView;
        this.pipSettingTitleText = pipSettingTitleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

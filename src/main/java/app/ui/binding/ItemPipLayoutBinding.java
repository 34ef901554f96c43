/*
 * Holds the views of one picture-in-picture layout item as fields, so callers reach them without
 * looking them up. getRoot returns the item's own LinearLayout, which is a separate view from
 * pipLayoutSettingParent.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;

/**
 * One picture-in-picture layout: its label and image; the root is also the click target.
 */
public final class ItemPipLayoutBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, the one method the ViewBinding interface asks
     * for.
     */
    private final LinearLayout rootView;
    public final TextView pipLayoutSettingDescription;
    public final BorderedImageView pipLayoutSettingImage;
    public final LinearLayout pipLayoutSettingParent;

    /**
     * Stores the views exactly as given, with no lookup or null check, so the caller must pass
     * views from one inflated item.
     */
    public ItemPipLayoutBinding(LinearLayout rootView, TextView pipLayoutSettingDescription,
            BorderedImageView pipLayoutSettingImage, LinearLayout pipLayoutSettingParent) {
        this.rootView = rootView;
        this.pipLayoutSettingDescription = pipLayoutSettingDescription;
        this.pipLayoutSettingImage = pipLayoutSettingImage;
        this.pipLayoutSettingParent = pipLayoutSettingParent;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}

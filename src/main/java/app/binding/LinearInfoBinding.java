/*
 * Holds an icon, a LinearLayout and a label. getRoot returns the LinearLayout, which is the second
 * constructor argument, not the first. VideoEditorBinding builds one of these from three separate
 * lookups.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class LinearInfoBinding implements ViewBinding {
    public final AppCompatImageView iconView;

    public final LinearLayout infoLayout;

    public final TextView labelView;

    public LinearInfoBinding(AppCompatImageView iconView, LinearLayout infoLayout,
            TextView labelView) {
        this.iconView = iconView;
        this.infoLayout = infoLayout;
        this.labelView = labelView;
    }

    @Override
    public LinearLayout getRoot() {
        return infoLayout;
    }
}

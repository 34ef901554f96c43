package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Used as a nested binding inside VideoEditorBinding, where its views are reached through
 * footerBinding.
 */
public final class LinearInfoBinding implements q7.a_2 {
    public final AppCompatImageView iconView;

    public final LinearLayout infoLayout;

    public final TextView labelView;

    public LinearInfoBinding(AppCompatImageView iconView, LinearLayout infoLayout,
            TextView labelView) {
        this.iconView = iconView;
        this.infoLayout = infoLayout;
        this.labelView = labelView;
    }

}

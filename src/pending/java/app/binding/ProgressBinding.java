package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressBinding implements q7.a_2 {
    public final ImageView iconView;

    public final CircularProgressIndicator progressIndicator;

    public final TextView labelView;

    /**
     * The indicator is a Material CircularProgressIndicator; the other two views are plain
     * platform widgets of distinct types.
     */
    public ProgressBinding(ImageView iconView, CircularProgressIndicator progressIndicator,
            TextView labelView) {
        this.iconView = iconView;
        this.progressIndicator = progressIndicator;
        this.labelView = labelView;
    }

}

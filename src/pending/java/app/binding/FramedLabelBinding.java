package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class FramedLabelBinding implements q7.a_2 {
    public final FrameLayout frameLayout;

    public final View dividerView;

    public final TextView labelView;

    /**
     * dividerView is typed as a plain View, so any view type may be passed.
     */
    public FramedLabelBinding(FrameLayout frameLayout, View dividerView, TextView labelView) {
        this.frameLayout = frameLayout;
        this.dividerView = dividerView;
        this.labelView = labelView;
    }

}

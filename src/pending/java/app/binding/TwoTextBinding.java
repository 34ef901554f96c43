package app.binding;

import android.widget.TextView;

public final class TwoTextBinding implements q7.a_2 {
    public final TextView titleView;

    public final TextView subtitleView;

    /**
     * Both arguments are TextViews, so swapping them still compiles.
     */
    public TwoTextBinding(TextView titleView, TextView subtitleView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

}

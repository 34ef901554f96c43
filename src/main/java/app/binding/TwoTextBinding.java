/*
 * Holds two text views and treats the first one as the layout's root. A TextView cannot contain
 * children, so subtitleView always lies outside what getRoot returns.
 */
package app.binding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {
    public final TextView titleView;

    public final TextView subtitleView;

    public TwoTextBinding(TextView titleView, TextView subtitleView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /** The layout's root is the title view itself. */
    @Override
    public TextView getRoot() {
        return titleView;
    }
}

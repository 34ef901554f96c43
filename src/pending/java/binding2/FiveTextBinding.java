/*
 * Groups five text views of one layout, set once in the order title, subtitle, detail, footer,
 * action, and never reassigned.
 */
package binding2;

import android.widget.TextView;

import app.ui.binding.ViewBinding;

public final class FiveTextBinding implements ViewBinding {

    public final TextView actionView;
    public final TextView detailView;
    public final TextView footerView;
    public final TextView subtitleView;
    public final TextView titleView;

    public FiveTextBinding(TextView titleV, TextView subtitleV, TextView detailV,
             TextView footerV, TextView actionV) {
        titleView = titleV;
        subtitleView = subtitleV;
        detailView = detailV;
        footerView = footerV;
        actionView = actionV;
    }
}

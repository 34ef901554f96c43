/*
 * Holds two text views, stored in the order they are passed to the constructor.
 */
package binding2;

import android.widget.TextView;

import app.ui.binding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {

    public final TextView firstView;
    public final TextView secondView;

    public TwoTextBinding(TextView firstText, TextView secondText) {
        firstView = firstText;
        secondView = secondText;
    }
}

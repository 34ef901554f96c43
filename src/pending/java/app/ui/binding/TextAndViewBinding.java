/*
 * Holds three TextViews and two plain Views as public final references set by the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

public final class TextAndViewBinding implements q7.a_2 {
    public final TextView subtitleText;
    public final TextView titleText;
    public final TextView valueText;
    public final View leftView;
    public final View rightView;
    /**
     * The three TextViews map in order to subtitle, title and value, then the Views to left and
     * right; same-typed arguments can be swapped without a compile error.
     */
    public TextAndViewBinding(TextView subtitleText, TextView titleText, TextView valueText, View leftView, View rightView) {
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.valueText = valueText;
        this.leftView = leftView;
        this.rightView = rightView;
    }

}

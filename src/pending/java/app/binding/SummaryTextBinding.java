package app.binding;

import android.widget.TextView;

/**
 * Holder for four TextViews whose final fields are set only in the constructor.
 */
public final class SummaryTextBinding implements q7.a_2 {

    /**
     * The parameters run first, second, third, fourth, while the fields are declared in a
     * different order. All four are TextView, so order alone decides which is which.
     */
    public SummaryTextBinding(
            final TextView firstText,
            final TextView secondText,
            final TextView thirdText,
            final TextView fourthText
    ) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    public final TextView firstText;

    public final TextView fourthText;

    public final TextView secondText;

    public final TextView thirdText;
}

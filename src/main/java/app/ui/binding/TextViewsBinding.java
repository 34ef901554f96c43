/*
 * Holds five TextViews with no separate root field; the root comes from the first one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextViewsBinding implements ViewBinding {
    public final TextView firstText;
    public final TextView fourthText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fifthText;

    /**
     * Arguments map to first through fifth in order, while the fields are declared in a different
     * order; all five share a type.
     */
    public TextViewsBinding(TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.firstText = textView;
        this.secondText = textView2;
        this.thirdText = textView3;
        this.fourthText = textView4;
        this.fifthText = textView5;
    }

    @Override
    public View getRoot() {
        // getRootView walks up from firstText at call time, so the result depends on where it is
        // attached then, and is firstText itself if it has no parent.
        return firstText.getRootView();
    }

}

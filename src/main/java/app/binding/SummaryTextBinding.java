/*
 * Holds four TextViews, passed first to fourth. getRoot reports the first text's parent, so that
 * text must be attached for the root to be non-null.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SummaryTextBinding implements ViewBinding {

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

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        // Only firstText decides the root, and the parents of the other three texts are never
        // consulted.
        return (View) firstText.getParent();
    }
}

package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TitleSubtitleBinding implements ViewBinding {

    public final TextView subtitleText;

    public final TextView titleText;

    /**
     * Both are TextView: the first argument is the title, the second the subtitle.
     */
    public TitleSubtitleBinding(final TextView title, final TextView textView) {
        this.titleText = title;
        this.subtitleText = textView;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        return (View) titleText.getParent();
    }
}

package app.binding;

import android.widget.TextView;

public final class TitleSubtitleBinding implements q7.a_2 {

    public final TextView subtitleText;

    public final TextView titleText;

    /**
     * Both are TextView: the first argument is the title, the second the subtitle.
     */
    public TitleSubtitleBinding(final TextView title, final TextView textView) {
        this.titleText = title;
        this.subtitleText = textView;
    }
}

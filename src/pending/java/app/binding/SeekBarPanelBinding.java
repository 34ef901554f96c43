package app.binding;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

public final class SeekBarPanelBinding implements q7.a_2 {
    public final TextView titleView;

    public final TextView subtitleView;

    public final AppCompatSeekBar seekBar;

    public final TextView valueView;

    /**
     * Three TextView parameters surround the seek bar, so swapping titleView, subtitleView or
     * valueView compiles but binds the wrong view.
     */
    public SeekBarPanelBinding(TextView titleView, TextView subtitleView, AppCompatSeekBar seekBar,
            TextView valueView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.seekBar = seekBar;
        this.valueView = valueView;
    }

}

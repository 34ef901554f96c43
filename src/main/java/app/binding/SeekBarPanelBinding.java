/*
 * Holds a title, a subtitle, a seek bar and a value text, all given to the constructor. getRoot
 * returns the seek bar's parent each time it is called, and the other views are not checked to lie
 * under it.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

public final class SeekBarPanelBinding implements ViewBinding {
    public final TextView titleView;

    public final TextView subtitleView;

    public final AppCompatSeekBar seekBar;

    public final TextView valueView;

    public SeekBarPanelBinding(TextView titleView, TextView subtitleView, AppCompatSeekBar seekBar,
            TextView valueView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.seekBar = seekBar;
        this.valueView = valueView;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        return (View) seekBar.getParent();
    }
}

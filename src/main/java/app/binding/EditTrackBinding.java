/*
 * Holds the views of the music editor's track sheet. bind first checks, in one loop, that every
 * required child ID exists under the given view, and throws naming the first one missing. Only
 * then does it look each child up again and pass them all to the constructor. The root is private
 * and reached only through getRoot, typed as LinearLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView;
import com.misavia.learning.R;

/**
 * The music editor's track sheet: close, the track's title and done; the trimmer with the cursor's
 * time and the trimmed length; the fade controls (in their group) and the volume slider.
 */
public final class EditTrackBinding implements ViewBinding {
    /**
     * Unlike the public child fields, the root is private, and bind's cast means it is always a
     * LinearLayout.
     */
    private final LinearLayout rootView;
    public final ImageView editTrackCloseBtn;
    public final TextView titleText;
    public final ImageView editTrackDoneBtn;
    public final MediaTrimmerContainerView trimmerView;
    public final TextView playbackTimeText;
    public final TextView trimDurationText;
    /**
     * Typed only as View, so callers can act on the group as a whole, such as its visibility, but
     * not as any particular layout.
     */
    public final View groupOfFades;
    public final SeekBar audioFadeInSeekBar;
    public final TextView audioFadeInValueView;
    public final SeekBar audioFadeOutSeekBar;
    public final TextView audioFadeOutValueView;
    public final SeekBar audioVolumeSeekBar;
    public final TextView volumePercentText;

    /**
     * Views are stored exactly as passed, with no null check of their own.
     */
    public EditTrackBinding(LinearLayout rootView, ImageView editTrackCloseBtn, TextView titleText,
            ImageView editTrackDoneBtn, MediaTrimmerContainerView trimmerView, TextView playbackTimeText,
            TextView trimDurationText, View groupOfFades, SeekBar audioFadeInSeekBar,
            TextView audioFadeInValueView, SeekBar audioFadeOutSeekBar, TextView audioFadeOutValueView,
            SeekBar audioVolumeSeekBar, TextView volumePercentText) {
        this.rootView = rootView;
        this.editTrackCloseBtn = editTrackCloseBtn;
        this.titleText = titleText;
        this.editTrackDoneBtn = editTrackDoneBtn;
        this.trimmerView = trimmerView;
        this.playbackTimeText = playbackTimeText;
        this.trimDurationText = trimDurationText;
        this.groupOfFades = groupOfFades;
        this.audioFadeInSeekBar = audioFadeInSeekBar;
        this.audioFadeInValueView = audioFadeInValueView;
        this.audioFadeOutSeekBar = audioFadeOutSeekBar;
        this.audioFadeOutValueView = audioFadeOutValueView;
        this.audioVolumeSeekBar = audioVolumeSeekBar;
        this.volumePercentText = volumePercentText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Every view is required; the first one missing is named in the exception.
     */
    public static EditTrackBinding bind(View view) {
        // The order of this array decides which ID the exception names when several are missing.
        // For example, with both titleText and trimmerView absent, titleText is reported because
        // it comes first.
        int[] ids = {R.id.editTrackCloseBtn, R.id.titleText, R.id.editTrackDoneBtn, R.id.trimmerView,
                R.id.playbackTimeText, R.id.trimDurationText, R.id.groupOfFades, R.id.audioFadeInSeekBar,
                R.id.audioFadeInValueView, R.id.audioFadeOutSeekBar, R.id.audioFadeOutValueView,
                R.id.audioVolumeSeekBar, R.id.volumePercentText};
        for (int id : ids) {
            // findViewById matches the view itself or any descendant, so an ID found anywhere in
            // the tree passes.
            if (view.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            }
        }
        // Each child is found a second time here. findViewById's generic result takes the
        // constructor parameter's type, so a view of the wrong class throws ClassCastException
        // instead of the missing-view message.
        return new EditTrackBinding((LinearLayout) view, view.findViewById(R.id.editTrackCloseBtn),
                view.findViewById(R.id.titleText), view.findViewById(R.id.editTrackDoneBtn),
                view.findViewById(R.id.trimmerView), view.findViewById(R.id.playbackTimeText),
                view.findViewById(R.id.trimDurationText), view.findViewById(R.id.groupOfFades),
                view.findViewById(R.id.audioFadeInSeekBar), view.findViewById(R.id.audioFadeInValueView),
                view.findViewById(R.id.audioFadeOutSeekBar), view.findViewById(R.id.audioFadeOutValueView),
                view.findViewById(R.id.audioVolumeSeekBar), view.findViewById(R.id.volumePercentText));
    }
}

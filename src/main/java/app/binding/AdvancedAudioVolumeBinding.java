/*
 * Keeps the two-track volume sheet's views together as final fields. It has no inflate or bind, so
 * whoever builds it finds the views and passes them in. The external video and the recorded video
 * each have the same three views: a seek bar, a title and a value text. The close and done buttons
 * sit apart from both tracks.
 */
package app.binding;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The views of the two-track volume sheet, in the order that AdvancedAudioVolumeBottomSheet looks
 * them up.
 */
public final class AdvancedAudioVolumeBinding implements ViewBinding {
    public final ConstraintLayout root;

    /**
     * The external video's slider, its label and the text that shows its current level.
     */
    public final AppCompatSeekBar externalVideoVolumeSeekBar;

    public final TextView externalVideoVolumeTitle;

    public final TextView externalVideoVolumeValue;

    /**
     * The recorded video's row, matching the external one field for field.
     */
    public final AppCompatSeekBar recordedVideoVolumeSeekBar;

    public final TextView recordedVideoVolumeTitle;

    public final TextView recordedVideoVolumeValue;

    public final AppCompatImageView volumeCloseButton;

    public final AppCompatImageView volumeDoneButton;

    /**
     * Parameters follow the field order and are stored as passed. Nothing is checked, so a null
     * view shows up only when it is used.
     */
    public AdvancedAudioVolumeBinding(ConstraintLayout root, AppCompatSeekBar externalVideoVolumeSeekBar,
            TextView externalVideoVolumeTitle, TextView externalVideoVolumeValue,
            AppCompatSeekBar recordedVideoVolumeSeekBar, TextView recordedVideoVolumeTitle,
            TextView recordedVideoVolumeValue, AppCompatImageView volumeCloseButton,
            AppCompatImageView volumeDoneButton) {
        this.root = root;
        this.externalVideoVolumeSeekBar = externalVideoVolumeSeekBar;
        this.externalVideoVolumeTitle = externalVideoVolumeTitle;
        this.externalVideoVolumeValue = externalVideoVolumeValue;
        this.recordedVideoVolumeSeekBar = recordedVideoVolumeSeekBar;
        this.recordedVideoVolumeTitle = recordedVideoVolumeTitle;
        this.recordedVideoVolumeValue = recordedVideoVolumeValue;
        this.volumeCloseButton = volumeCloseButton;
        this.volumeDoneButton = volumeDoneButton;
    }

    /**
     * The return type is narrowed from View to ConstraintLayout, so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}

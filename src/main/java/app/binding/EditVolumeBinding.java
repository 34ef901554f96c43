/*
 * Keeps the volume sheet's views together, including a nested binding for its dialog header. It
 * has no inflate or bind, so whoever builds it finds the views and passes them in.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;

/**
 * The volume sheet (edit_volume_v2_bottom_sheet): its header, the kind of volume, the slider and
 * its value.
 */
public final class EditVolumeBinding implements ViewBinding {
    public final CustomFrameLayout backgroundView;

    /**
     * A nested binding, so the header's own views are reached through this field rather than
     * directly.
     */
    public final DialogHeaderBinding header;

    public final ConstraintLayout container;

    public final TextView volumeTypeView;

    public final AppCompatSeekBar volumeSeekbar;

    public final TextView volumeValueView;

    public EditVolumeBinding(CustomFrameLayout backgroundView, DialogHeaderBinding header, ConstraintLayout container,
            TextView volumeTypeView, AppCompatSeekBar volumeSeekbar, TextView volumeValueView) {
        this.backgroundView = backgroundView;
        this.header = header;
        this.container = container;
        this.volumeTypeView = volumeTypeView;
        this.volumeSeekbar = volumeSeekbar;
        this.volumeValueView = volumeValueView;
    }

    /**
     * The root is the background frame, not container, and it is returned as a plain View.
     */
    @Override
    public View getRoot() {
        return backgroundView;
    }
}

/*
 * Groups a timeline of effects, a seek bar and a thumbnail strip under a root view. All are
 * supplied through the constructor, without lookup or checks, and getRoot returns the stored root.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.ThumbnailsView;
import com.fenriro.sdk.veui.ui.widget.TimelineEffectsView;

public final class EffectsTimelineBinding implements ViewBinding {
    public final View rootView;

    public final TimelineEffectsView effectsTimeline;

    /**
     * A plain AppCompatSeekBar whose progress runs from 0 to its max, which is 100 unless it is
     * set.
     */
    public final AppCompatSeekBar seekBar;

    public final ThumbnailsView thumbnailsView;

    public EffectsTimelineBinding(View rootView, TimelineEffectsView effectsTimeline,
            AppCompatSeekBar seekBar, ThumbnailsView thumbnailsView) {
        this.rootView = rootView;
        this.effectsTimeline = effectsTimeline;
        this.seekBar = seekBar;
        this.thumbnailsView = thumbnailsView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}

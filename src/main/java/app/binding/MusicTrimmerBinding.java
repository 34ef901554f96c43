/*
 * Holds a music trimming panel's views: a sound wave view, a media trimmer view and a duration
 * text, under a plain View root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView;
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView;

public final class MusicTrimmerBinding implements ViewBinding {

    public final TextView durationText;

    public final View root;

    public final SoundWaveView soundWave;

    public final MediaTrimmerView trimmer;

    /**
     * Parameter names follow layout ids and are shortened for the fields: soundWaveView becomes
     * soundWave, expectedDurationTV becomes durationText and trimmerView becomes trimmer.
     */
    public MusicTrimmerBinding(
            final View root,
            final SoundWaveView soundWaveView,
            final TextView expectedDurationTV,
            final MediaTrimmerView trimmerView
    ) {
        this.root = root;
        this.soundWave = soundWaveView;
        this.durationText = expectedDurationTV;
        this.trimmer = trimmerView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

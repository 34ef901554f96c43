/*
 * Turns seek-bar percent into a player volume and records it in the fade settings, e.g. 75 gives
 * 0.75.
 */
package app.music.editor;

import android.widget.SeekBar;

import app.gesture.SeekBarTouchListener;
import app.zenteto.FadeSettings;

public final class VolumeSeekListener extends SeekBarTouchListener {
    public final EditTrackDialog editor;

    public VolumeSeekListener(EditTrackDialog dialog) {
        this.editor = dialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
        ZenteToViewModel viewModel = editor.getViewModel();
        float volume = percent / 100.0f;
        FadeSettings trimData = viewModel.getFadeSettingsMediatorLiveData().getValue();
        // Without current fade settings nothing is written and the player volume is left as it
        // was.
        if (trimData == null) {
            return;
        }
        // The fade and the playback duration are kept from trimData; only the volume changes.
        viewModel.getFadeSettingsLiveData().setValue(new FadeSettings(trimData.getFadeEffect(), trimData.getPlaybackDuration(), volume));
        // Applied whether or not the change came from the user.
        viewModel.getMusicPlayer().setVolume(volume);
    }
}

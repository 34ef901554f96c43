package app.music.editor;

import android.widget.SeekBar;

import app.gesture.SeekBarTouchListener;
import app.zenteto.MusicTrimmerData;

public final class VolumeSeekListener extends SeekBarTouchListener {
    public final EditTrackDialog editor;

    public VolumeSeekListener(EditTrackDialog dialog) {
        this.editor = dialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
        EditTrackDialog.Companion companion = EditTrackDialog.COMPANION;
        ZenteToViewModel viewModel = editor.getViewModel();
        // Maps the 0–100 bar to 0.0–1.0, e.g. 75 becomes 0.75.
        float volume = percent / 100.0f;
        MusicTrimmerData trimData = viewModel.fadeSettingsMerged.getValue();
        // With no merged settings yet, neither the live value nor the trimmer is updated.
        if (trimData == null) {
            return;
        }
        // Mask 3 keeps the first two fields from trimData, so the null and 0L are ignored and only
        // the volume changes.
        viewModel.fadeSettingsLive.setValue(MusicTrimmerData.copy$default(trimData, null, 0L, volume, 3));
        viewModel.trimController.setVolume(volume);
    }
}

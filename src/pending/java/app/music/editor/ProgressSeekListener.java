/*
 * Mirrors seek-bar changes in an EditVolumeFragment: each progress change updates the fragment's
 * percent label, and progress and touch tracking are reported to the fragment's ZenteToCallbacks
 * when one is set.
 */
package app.music.editor;

import android.widget.SeekBar;

import com.misavia.learning.R;

import app.binding.EditVolumeBinding;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditVolumeFragment fragment;

    public ProgressSeekListener(EditVolumeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        EditVolumeFragment.Companion companion = EditVolumeFragment.Companion;
        EditVolumeFragment fragment = this.fragment;
        fragment.getClass();
        // The binding comes from the fragment's first delegated property.
        Object bindingProperty = fragment.binding.getValue(fragment, EditVolumeFragment.properties[0]);
        ((EditVolumeBinding) bindingProperty).percentText.setText(fragment.getString(R.string.number_percent, progress));
        // The label is already set, so it updates even when no callback is attached.
        ZenteToCallbacks callback = fragment.callback;
        if (callback != null) {
            // Reports true whatever fromUser is.
            callback.setProgress(progress, true);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // With no callback set, touch start and stop are silently ignored.
        ZenteToCallbacks callback = fragment.callback;
        if (callback != null) {
            callback.setTrackingTouch(true);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ZenteToCallbacks callback = fragment.callback;
        if (callback != null) {
            callback.setTrackingTouch(false);
        }
    }
}

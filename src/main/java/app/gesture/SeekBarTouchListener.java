/*
 * Seek bar listener with final no-op tracking callbacks. Only onProgressChanged, itself a no-op
 * here, can be overridden.
 */
package app.gesture;

import android.widget.SeekBar;

public class SeekBarTouchListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}

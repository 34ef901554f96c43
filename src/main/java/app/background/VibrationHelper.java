package app.background;

import android.os.VibrationEffect;

/**
 * Creates a one-shot [VibrationEffect] from the given duration in milliseconds.
 */

public final class VibrationHelper {

    public static VibrationEffect createOneShotVibration(long durationMs) {
        // Needs API 26 or later; a non-positive duration makes createOneShot throw.
        return VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}

/*
 * Vibrates for the given number of milliseconds with the system vibrator, choosing the call that
 * fits the API level.
 */
package app.background

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Vibrator

class VibratorController(context: Context) : VibrationEffectPlayer {

    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    @SuppressLint("MissingPermission")
    override fun vibrate(millis: Long) {
        with(vibrator) {
            // Does nothing silently on devices without a vibrator.
            if (!hasVibrator()) return
            
            // From API 29 it uses a one-shot effect from VibrationHelper. Older levels use the
            // deprecated duration overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrate(VibrationHelper.createOneShotVibration(millis))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(millis)
            }
        }
    }
}

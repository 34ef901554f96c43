/*
 * Logs the LUT intensity under the CameraAREffectHandler tag, and to the shared logger if one is
 * set. It then hands the same value to the effect controller reached through the view model's AR
 * effect handler.
 */
package app.camera.ui

import android.util.Log
import logging.LoggerHolder

internal class ApplyLutIntensityCoroutine(
    private val viewModel: CameraViewModel,
    private val intensity: Float,
) {
    fun run() {
        val handler = viewModel.arEffectHandler
        val intensity = intensity
        val effectIntensity = intensity
        Log.d("CameraAREffectHandler", "Apply lut intensity = $effectIntensity")
        LoggerHolder.logger?.log("CameraAREffectHandler", "Apply lut intensity = $effectIntensity")
        handler.effectPlayerProvider.provide().getEffectController().setIntensity(intensity)
    }
}

/*
 * Handles a tap on the beauty button by logging the seek bar value, clearing the thumbnail
 * selection and reading the active beauty effect's config.json to see whether intensity is
 * supported. With intensity support it enters the applying-beauty state, cancels any applied mask
 * or color effect, and turns beauty on only for a non-zero seek bar value. Without it, it simply
 * toggles beauty and refreshes the UI state.
 */
package app.camera.ui

import android.net.Uri
import android.util.Log
import android.view.View
import app.dispatch.EffectConfigParser
import app.ui.binding.MainScreenBinding
import logging.LoggerHolder
import org.json.JSONObject

/**
 * Обработчик нажатия кнопки бьюти-режима
 *
 * @param fragment активность камеры
 * @param binding байндинг основного экрана
 */
class BeautificationClickHandler(
    private val fragment: CameraFragment,
    private val binding: MainScreenBinding,
) : (@ParameterName("it") View) -> Unit {
    override fun invoke(it: View) {
        val viewModel = fragment.viewModel
        val progress = binding.beautySeekBar.progress
        val message = "handleBeautification = $progress"
        Log.d("CameraViewModel", message)
        LoggerHolder.logger?.log("CameraViewModel", message)
        viewModel.thumbsHolder.resetSelection()
        val effectHandler = viewModel.arEffectHandler
        val effectName = effectHandler.configName
        // Интенсивность поддерживается, только если это указано в config.json активного эффекта
        val supportsIntensity = if (!effectName.isNullOrBlank()) {
            val effect = effectHandler.beautyEffect
            if (effect != null) {
                // The config path appends config.json as a new path segment to the effect URI, so
                // a URI ending in /beauty becomes /beauty/config.json.
                val configPath = Uri.parse(effect.uri)
                    .buildUpon()
                    .appendPath("config.json")
                    .build()
                    .toString()
                val config = EffectConfigParser.readFileText(configPath)
                // Null file text is parsed as an empty object, so a missing file or a missing key
                // gives false.
                JSONObject(config ?: "{}").optBoolean("supportsIntensity", false)
            } else {
                false
            }
        } else {
            false
        }
        if (supportsIntensity) {
            viewModel.handleState(CameraUiState.ApplyingBeauty())
            if (viewModel.isMaskApplied.value == true) {
                viewModel.cancelMask()
            }
            if (viewModel.isColorEffectApplied.value == true) {
                effectHandler.cancelLutEffect()
            }
            // A zero progress leaves beauty as it is, and beauty that is already enabled is never
            // toggled back off here.
            if (progress != 0 && !viewModel.isBeautyEnabled()) {
                viewModel.toggleBeauty()
            }
        } else {
            viewModel.toggleBeauty()
            viewModel.updateUiState()
        }
    }
}

package app.camera.ui

import android.net.Uri
import android.util.Log
import android.view.View
import app.dispatch.EffectConfigParser
import app.ui.binding.MainScreenBinding
import json.JsonUtils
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
        LoggerHolder.instance?.log("CameraViewModel", message)
        // The gallery selection is reset on every press, before it is known which branch runs.
        viewModel.mediaGallery.resetSelection()
        val effectHandler = viewModel.arEffectHandler
        val effectName = effectHandler.beautyEffectName
        // Интенсивность поддерживается, только если это указано в config.json активного эффекта
        val supportsIntensity = if (!effectName.isNullOrBlank()) {
            val effect = effectHandler.activeEffect
            if (effect != null) {
                val configPath = Uri.parse(effect.uri)
                    .buildUpon()
                    .appendPath("config.json")
                    .build()
                    .toString()
                val config = EffectConfigParser.readConfig(configPath)
                // A missing key counts as false. Text that is not a JSON object makes JSONObject
                // throw.
                JsonUtils.getBooleanOrNull("supportsIntensity", JSONObject(config)) ?: false
            } else {
                false
            }
        } else {
            false
        }
        if (supportsIntensity) {
            // This branch turns beauty on only when the slider is non-zero and beauty is off. It
            // never turns beauty off, and it disables the mask and colour effect first.
            viewModel.handleState(BeautificationState(0))
            if (viewModel.isMaskEnabled.value == true) {
                effectHandler.setMaskEnabled(false)
            }
            if (viewModel.isColorEffectEnabled.value == true) {
                viewModel.disableColorEffect()
            }
            if (progress != 0 && !viewModel.isBeautyEnabled()) {
                viewModel.toggleBeauty()
            }
        } else {
            // Without intensity support, each press flips beauty and hides the controls.
            viewModel.toggleBeauty()
            viewModel.hideBeautyControls()
        }
    }
}

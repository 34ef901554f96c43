package app.camera.ui

import app.ui.binding.CameraBinding

/**
 * Обработчик установки состояния выбора цветового фильтра
 *
 * @param binding байндинг UI элементов камеры
 */
class ColorEffectAppliedHandler(
    private val binding: CameraBinding,
) : (Boolean) -> Unit {
    override fun invoke(applied: Boolean) {
        // The flag is passed to the overlay unchanged. No state is kept here.
        binding.cameraOverlay.setColorEffectApplied(applied)
    }
}

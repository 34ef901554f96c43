package app.camera.ui

import app.camera.CameraFacing
import app.ui.binding.CameraBinding

/**
 * Обработчик смены направления камеры
 *
 * @param binding контейнер всех дочерних элементов разметки
 */
class CameraFacingHandler(
    private val binding: CameraBinding,
) : (CameraFacing) -> Unit {
    override fun invoke(newFacing: CameraFacing) {
        // Only the overlay is told about the new facing.
        binding.cameraOverlay.setCameraFacing(newFacing)
    }
}

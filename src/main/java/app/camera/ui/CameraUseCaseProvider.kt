package app.camera.ui

import android.content.ComponentCallbacks
import app.background.TouchFeedbackHandler
import org.koin.android.ext.android.getKoin

/**
 * Поставщик зависимости TouchFeedbackHandler из Koin
 *
 * @param owner активность камеры
 */
class CameraUseCaseProvider(
    private val owner: ComponentCallbacks,
) : () -> TouchFeedbackHandler {
    override fun invoke(): TouchFeedbackHandler {
        // A new lookup is made on every call, and nothing is cached here.
        return owner.getKoin().get()
    }
}

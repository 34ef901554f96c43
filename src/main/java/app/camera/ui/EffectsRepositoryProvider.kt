package app.camera.ui

import android.content.ComponentCallbacks
import app.pip.OverlayController
import org.koin.android.ext.android.getKoin

/**
 * Поставщик зависимости OverlayController из Koin
 *
 * @param owner активность камеры
 */
class EffectsRepositoryProvider(
    private val owner: ComponentCallbacks,
) : () -> OverlayController {
    override fun invoke(): OverlayController {
        // A new lookup is made on every call, and nothing is cached here.
        return owner.getKoin().get()
    }
}

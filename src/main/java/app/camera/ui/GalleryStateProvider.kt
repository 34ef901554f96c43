package app.camera.ui

import android.content.ComponentCallbacks
import app.pip.RecorderControl
import org.koin.android.ext.android.getKoin

/**
 * Поставщик зависимости RecorderControl из Koin
 *
 * @param owner активность камеры
 */
class GalleryStateProvider(
    private val owner: ComponentCallbacks,
) : () -> RecorderControl {
    override fun invoke(): RecorderControl {
        // A new lookup is made on every call, and nothing is cached here.
        return owner.getKoin().get()
    }
}

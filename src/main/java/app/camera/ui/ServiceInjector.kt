package app.camera.ui

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import app.background.ImageLoader

/**
 * Resolves an [ImageLoader] from the dependency scope of the given component callbacks
 */
internal class ServiceInjector(
    private val koin: ComponentCallbacks,
    private val parameters: ActivityContextProvider,
) : () -> ImageLoader {
    /**
     * Resolves with no qualifier, passing the activity base context as parameters.
     */
    override fun invoke(): ImageLoader = koin.getKoin().get(ImageLoader::class, null, parameters)
}

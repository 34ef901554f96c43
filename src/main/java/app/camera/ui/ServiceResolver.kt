package app.camera.ui

import android.content.ComponentCallbacks
import app.pip.Ticker
import org.koin.android.ext.android.getKoin

// Resolves the Ticker from the dependency container bound to the given callbacks.
internal class ServiceResolver(private val callbacks: ComponentCallbacks) : Function0<Ticker> {
    override fun invoke(): Ticker {
        // The cast throws if the lookup returns null or a value that is not a Ticker.
        return callbacks.getKoin().get(Ticker::class, null) as Ticker
    }
}

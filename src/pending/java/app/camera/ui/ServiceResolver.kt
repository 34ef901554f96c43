package app.camera.ui

import android.content.ComponentCallbacks
import app.pip.Ticker

// Resolves the Ticker from the dependency container bound to the given callbacks.
internal class ServiceResolver(private val callbacks: ComponentCallbacks) : Function0<Ticker> {
    override fun invoke(): Ticker {
        // The cast throws if the lookup returns null or a value that is not a Ticker.
        return fx.b_2.h(callbacks).a(null, Ticker::class, null) as Ticker
    }
}

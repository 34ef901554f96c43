/*
 * Clears every cache in CacheRegistry.registry when a trim callback reports memory pressure at or
 * above the running-low level; lower levels and the other two callbacks change nothing.
 */
package app.di3

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import app.dispatch.CacheRegistry

class ComponentCallbacksListener : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            // Holds the registry instance's lock while clearing, so code that synchronizes on the
            // same object cannot interleave with the clear.
            synchronized(CacheRegistry.instance) {
                CacheRegistry.registry.forEach {
                    it.clear()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onLowMemory() {}
}

/*
 * On each invoke, passes null, the GalleryPreferences class and the stored qualifier to a() on the
 * object returned by fx.b_2.h(fragment), and returns the result without caching it.
 */
package app.gallery.ui

import app.effects.ui.GalleryPreferences

class ResolveServiceLazy(
    private val fragment: GalleryPagerFragment,
    private val qualifier: t90.b_2?
) : Function0<GalleryPreferences> {

    override fun invoke(): GalleryPreferences {
        val koin = fx.b_2.h(fragment)
        val interruptedOverlay: GalleryPreferences = koin.a(null, GalleryPreferences::class, qualifier)
        return interruptedOverlay
    }
}

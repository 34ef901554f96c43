/*
 * Sends a click to the activity's back-press dispatcher, or does nothing without an activity.
 */
package app.gallery.ui

import android.view.View

internal class BackPressClickHandler(
    private val fragment: GalleryPagerFragment
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}

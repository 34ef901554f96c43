package app.gallery.ui

import android.view.View
import app.ui2.InsetsFragment

/**
 * One listener class serves two fragments; kind decides which type source is cast to.
 */
class LayoutHeightChangeListener : View.OnLayoutChangeListener {

    /**
     * kind 0 requires a GalleryPagerFragment and any other value a TimelineEffectEditorFragment; a
     * mismatch makes the cast in onLayoutChange throw ClassCastException.
     */
    constructor(source: InsetsFragment, kind: Int) {
        this.source = source
        this.kind = kind
    }

    override fun onLayoutChange(
      view: View,
      left: Int,
      top: Int,
      right: Int,
      bottom: Int,
      oldLeft: Int,
      oldTop: Int,
      oldRight: Int,
      oldBottom: Int) {
        when (kind) {
            0 -> {
                val fragment = source as GalleryPagerFragment
                // Runs on every layout pass; when there is no attached page, nothing happens.
                fragment.getAttachedPage()?.setSelectedPage(view.height)
            }
            // The other kind, the captions sheet of TimelineEffectEditorFragment, waits in
            // LayoutHeightChangeListener.2.kt until that fragment is built.
            else -> Unit
        }
    }
    private val source: InsetsFragment
    private val kind: Int
}

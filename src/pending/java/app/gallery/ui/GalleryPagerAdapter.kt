package app.gallery.ui

import app.background.EditorLaunchMode
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.media5.CaptureMode

internal class GalleryPagerAdapter(
    val mode: EditorLaunchMode,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val items: List<CaptureMode>
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * One page per entry in items; mode plays no part in the count.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}

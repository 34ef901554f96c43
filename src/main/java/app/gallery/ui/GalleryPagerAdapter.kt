/*
 * Supplies one gallery fragment per capture mode in items, in list order. The page count is the
 * list size, and every page gets the same launch mode.
 */
package app.gallery.ui

import app.background.EditorLaunchMode
import androidx.fragment.app.Fragment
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
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * One gallery page per kind of media: both kinds on one page, videos, or images.
     */
    override fun createFragment(position: Int): Fragment {
        val filter = when (items[position]) {
            CaptureMode.All -> MediaFilter.MIX
            CaptureMode.Video -> MediaFilter.VIDEO
            CaptureMode.Image -> MediaFilter.IMAGE
        }
        // FragmentStateAdapter may destroy and re-create fragments, so each page is built only
        // from these arguments; the second argument is true for every page.
        return GalleryFragment.newInstance(GalleryArgs(mode, true, filter))
    }
}

package app.gallery.ui

import app.media5.CaptureMode
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.misavia.learning.R

/**
 * Names each tab of the gallery pager after the kind of media its page shows.
 */
internal class TabConfigurator(
    private val fragment: GalleryPagerFragment
) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val adapter = fragment.binding.galleryViewPager.adapter as GalleryPagerAdapter
        tab.setText(
            when (adapter.items[position]) {
                CaptureMode.All -> R.string.gallery_tab_all
                CaptureMode.Video -> R.string.gallery_tab_video
                CaptureMode.Image -> R.string.gallery_tab_image
            }
        )
    }
}

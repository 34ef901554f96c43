/*
 * A Runnable that only calls refresh() on the given ThumbnailView.
 */
package ly.img.android.pesdk.ui.panels

class ThumbnailRefreshRunnable(
    private val thumbnailView: ThumbnailView
) : Runnable {

    override fun run() {
        thumbnailView.refresh()
    }
}

/*
 * Deferred selection that marks a category in the adapter only if the stored selected position
 * still equals the captured one, so a post that has gone stale does nothing.
 */
package ly.img.android.pesdk.ui.panels

class VideoLibraryCategorySelectRunnable(
  val panel: VideoLibraryToolPanel,
  val position: Int,
) : Runnable {
  override fun run() {
    if (panel.uiStateVideoLibrary.selectedCategoryItemPosition == position) {
      val adapter = panel.categoryListAdapter
      adapter.setSelectedIndex(position)
      adapter.notifyIndexChanged(position)
    }
  }
}

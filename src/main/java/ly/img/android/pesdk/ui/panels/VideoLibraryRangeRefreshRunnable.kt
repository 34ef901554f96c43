/*
 * After a range of category items changes, reselects and redraws the stored selected category only
 * when its index falls in the half-open range. For rangeStart 2 and rangeEnd 5, indices 2 to 4
 * refresh and 5 does not.
 */
package ly.img.android.pesdk.ui.panels

class VideoLibraryRangeRefreshRunnable(
  val panel: VideoLibraryToolPanel,
  val rangeStart: Int,
  val rangeEnd: Int,
) : Runnable {
  override fun run() {
    val videoLibraryState = panel.uiStateVideoLibrary
    val categoryIndex = videoLibraryState.selectedCategoryItemPosition
    if (categoryIndex in rangeStart until rangeEnd) {
      val adapter = panel.categoryListAdapter
      adapter.setSelectedIndex(categoryIndex)
      adapter.notifyIndexChanged(videoLibraryState.selectedCategoryItemPosition)
    }
  }
}

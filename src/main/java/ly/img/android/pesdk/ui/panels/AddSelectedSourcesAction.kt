/*
 * Runs on the main thread, adding each chosen video part to the panel's composition in list order,
 * then dispatches the accept event, even when the list is empty.
 */
package ly.img.android.pesdk.ui.panels

import media.VideoPart

class AddSelectedSourcesAction(
  val selectedSources: ArrayList<VideoPart>,
  val panel: VideoLibraryToolPanel,
) : () -> Unit {
  override fun invoke() {
    for (foundSource in selectedSources) {
      panel.videoCompositionSettings.addSource(foundSource)
    }
    panel.uiStateMenu.dispatchEvent("UiStateMenu.ACCEPT_CLICKED", false)
  }
}

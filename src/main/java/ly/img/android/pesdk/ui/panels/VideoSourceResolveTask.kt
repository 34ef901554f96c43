/*
 * Worker task that resolves a chosen library item into a composition source. URI sources pass
 * through the localizer and are replaced only if the result differs. Empty, none, resource and
 * asset sources are used as they are. The part is added and the accept event is dispatched on the
 * worker thread, not posted to the main thread.
 */
package ly.img.android.pesdk.ui.panels

import android.net.Uri
import media.VideoPart
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.VideoClipItem
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.UriLocalizer

class VideoSourceResolveTask(
  tag: String,
  val panel: VideoLibraryToolPanel,
  val sourceItem: PanelItem,
) : ThreadUtils.WorkerTask(tag) {

  override fun run() {
    val stateHandler = panel.stateHandler
    var videoSource = (sourceItem as VideoClipItem).videoSource
    when (videoSource.sourceType) {
      VideoSource.SOURCE_TYPE.EMPTY, VideoSource.SOURCE_TYPE.NONE, VideoSource.SOURCE_TYPE.RESOURCE, VideoSource.SOURCE_TYPE.ASSET -> {
        // nothing to correct
      }
      VideoSource.SOURCE_TYPE.URI -> {
        val uri = videoSource.uri
        // A null URI is localized as Uri.EMPTY rather than skipped.
        val localUri = UriLocalizer.toLocalUri(stateHandler, uri ?: Uri.EMPTY)
        if (localUri != uri) {
          videoSource = VideoSource.create(localUri)
        }
      }
    }

    panel.videoCompositionSettings.addSource(VideoPart(videoSource))

    panel.uiStateMenu.dispatchEvent("UiStateMenu.ACCEPT_CLICKED", false)
  }

}

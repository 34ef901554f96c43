/*
 * Click handler that toggles playback, stopping the panel's video when it is playing and starting
 * it otherwise.
 */
package ly.img.android.pesdk.ui.panels

import android.view.View

class VideoPlayToggleListener(val panel: VideoTrimToolPanel) : View.OnClickListener {
  override fun onClick(v: View?) {
    val videoState = panel.videoState
    if (videoState.isPlayingNow) {
      videoState.stopVideo()
    } else {
      videoState.startVideo()
    }
  }
}

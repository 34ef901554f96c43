/*
 * Sets the trim play button's image from each timeline state, after resolving the id through
 * IconLoader. A state whose iconRes is null leaves the current image unchanged.
 */
package app.editor.timeline

import app.effects6.TimelineState
import app.view.IconLoader

class PlayButtonIconListener(private val fragment: VideoTrimmerFragment) : (TimelineState) -> Unit {
   override fun invoke(state: TimelineState) {
      val iconRes = state.iconRes
      if (iconRes != null) {
         val iconResId: Int = iconRes
         val playButton = fragment.binding.trimPlayButton
         playButton.setImageResource(IconLoader.getIconRes(iconResId, fragment.requireContext()))
      }
   }
}

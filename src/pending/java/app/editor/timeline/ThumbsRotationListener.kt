/*
 * Passes each rotation value to the single trimmer view's thumbs through the fragment's binding.
 */
package app.editor.timeline

import com.fenriro.sdk.core.Rotation

class ThumbsRotationListener(private val fragment: VideoTrimmerFragment) : Function1<Rotation, Unit> {
   override fun invoke(rotation: Rotation) {
      fragment.binding.singleTrimmerView.setThumbsRotation(rotation)
   }
}

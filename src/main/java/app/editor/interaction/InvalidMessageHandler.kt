/*
 * Reacts to a failed validation with a short toast of the message and a shake of the sticker
 * container.
 */
package app.editor.interaction

import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import app.binding.EditorInteractionsContainerBinding
import app.view.IconLoader
import com.misavia.learning.R
import java.lang.ref.WeakReference

class InvalidMessageHandler(
  private val fragment: InteractionOnVideoFragment,
  private val binding: EditorInteractionsContainerBinding
) :
  Function1<String, Unit> {
  override fun invoke(message: String) {
    fragment.context?.let { context ->
      val height = binding.toastAnchor.height
      // The toast's offset from the top is the anchor's height plus the top margin, so a 40 px
      // anchor and a 12 px margin give 52 px.
      val offset = context.resources.getDimensionPixelSize(R.dimen.top_toast_margin) + height
      val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
      toast.setGravity(Gravity.TOP, 0, offset)
      // Only one toast is shown at a time
      IconLoader.lastToast?.get()?.cancel()
      IconLoader.lastToast = WeakReference(toast)
      toast.show()
    }
    // Without a context no toast appears, but the shake still runs: rotation goes 0, -10, 10, then
    // back to 0 degrees, slowing toward the end.
    ObjectAnimator.ofFloat(
      binding.editorInteractionViewContainer,
      View.ROTATION,
      0f, -10f, 10f, 0f
    ).apply {
      interpolator = DecelerateInterpolator()
      duration = binding.editorInteractionViewContainer.resources
        .getInteger(R.integer.interaction_invalid_animation_duration).toLong()
      start()
    }
  }
}

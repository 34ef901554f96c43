/*
 * Alternates the spinning preview between a second segment's image and the first segment's image
 * as the animator repeats. frameCounter counts the repeats and useFirstImage records which image
 * loads next, and only the repeat callback does any work.
 */
package autocut

import android.animation.Animator
import android.net.Uri

// Swaps the preview between the given image and the first segment on every other repeat
class PreviewAnimationListener(
    private val owner: AutoCutFragment,
    private val imageUri: Uri
) : Animator.AnimatorListener {

    private var frameCounter = 0
    private var useFirstImage = true

    override fun onAnimationRepeat(animation: Animator) {
        // Swaps only on even counts, so with the 650 ms reversing animator, counts 0, 2 and 4 load
        // the given image, then the first segment, then the given image again, and each image
        // stays for two repeats, or 1300 ms.
        if (frameCounter % 2 == 0) {
            if (useFirstImage) {
                owner.imageLoader.loadWithCallbacks(owner.binding.imagePreview, imageUri, null, null, false, 0, true, {}, {})

                useFirstImage = false
            } else {
                owner.imageLoader.loadWithCallbacks(
                    owner.binding.imagePreview,
                    owner.viewModel.segmentsState.value.first().sourceUri, null, null, false, 0, true, {}, {}
                )

                useFirstImage = true
            }
        }

        frameCounter += 1
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

}

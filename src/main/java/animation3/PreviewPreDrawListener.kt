/*
 * Plays the preview's enter animation once, just before the container's first draw. It places the
 * container over the thumbnail rectangle from args.thumbPos and records that transformation in
 * PreviewTransition for the fragment's exit animation. It then animates the container to its
 * laid-out position at full scale.
 */
package animation3

import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator

import com.fenriro.sdk.gallery.databinding.FragmentPreviewBinding

class PreviewPreDrawListener(
    private val binding: FragmentPreviewBinding,
    private val fragment: PreviewFragment
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removed first so the animation starts only once, even if later layouts trigger more
        // pre-draw passes.
        binding.previewContainer.viewTreeObserver.removeOnPreDrawListener(this)
        val container = binding.previewContainer
        val initialPosRect = fragment.args.thumbPos

        // Start from the thumbnail's position and size and animate to the full layout
        val location = IntArray(2)
        container.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        // Translation is the thumbnail's top-left minus the container's on-screen position. Scale
        // is thumbPos.right and bottom over the container size; for example, right 250 over width
        // 1000 gives 0.25.
        val transformation = PreviewTransition.ViewTransformation(
            (initialPosRect.left - x).toFloat(),
            (initialPosRect.top - y).toFloat(),
            initialPosRect.right.toFloat() / container.width,
            initialPosRect.bottom.toFloat() / container.height
        )
        PreviewTransition.viewTransformation = transformation
        // A top-left pivot puts the scaled container's corner exactly on the translated point.
        container.pivotX = 0f
        container.pivotY = 0f
        container.scaleX = transformation.scaleX
        container.scaleY = transformation.scaleY
        container.translationX = transformation.translationX
        container.translationY = transformation.translationY
        container.animate()
            .scaleX(1f)
            .scaleY(1f)
            .translationX(0f)
            .translationY(0f)
            .setInterpolator(AccelerateInterpolator())
            .setDuration(PreviewFragment.ANIM_DURATION)
        // Returning true lets this frame draw with the starting transform already applied.
        return true
    }
}

/*
 * Shows a full-screen preview of one media item, fitted inside the screen margins. For video, it
 * plays the item over the still image once the image request reports back. Arguments arrive as a
 * PreviewArgs parcelable. onViewCreated sizes the container, wires the two click targets, starts
 * the image load and installs PreviewPreDrawListener for the enter animation. Closing, by back
 * press or a click, goes through animateBack, which replays the PreviewTransition transformation
 * in reverse and then pops the back stack. A click also posts a PreviewResult under
 * args.requestKey before closing.
 */
package animation3

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment

import app.ui2.InsetsFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.gallery.databinding.FragmentPreviewBinding
import com.misavia.learning.R
import app.background.ImageLoader
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import units.dp
import app.view.setFadeVisibility
import app.view.setThrottledClickListener

class PreviewFragment : InsetsFragment(R.layout.fragment_preview) {
    private val binding by viewBinding { fragment: Fragment ->
        FragmentPreviewBinding.bind(fragment.requireView())
    }
    private val viewModel by viewModel<ExportViewModel>()
    private val imageLoader by inject<ImageLoader> { parametersOf(this) }
    /**
     * Parsed on first access. It throws IllegalArgumentException when the extra is missing, and
     * the cast fails if the stored parcelable is another type. The lazy is unsynchronized, so it
     * must be read from one thread only.
     */
    val args: PreviewArgs by lazy(LazyThreadSafetyMode.NONE) {
        val parcelable = requireArguments().getParcelable<Parcelable>(EXTRA_PREVIEW_ARGS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as PreviewArgs
    }

    /**
     * Enabled from creation, so while registered it takes every back press and plays the exit
     * animation before popping.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            animateBack { requireActivity().supportFragmentManager.popBackStack() }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onDestroy() {
        viewModel.state.isLocked = false
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Playback is released, paused and resumed only for video previews; image previews never
        // touch it.
        if (args.isVideo) {
            viewModel.playback.release()
        }
    }

    override fun onPause() {
        super.onPause()
        if (args.isVideo) {
            viewModel.playback.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (args.isVideo) {
            viewModel.playback.play()
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        with (binding) {
            // Lifts the video surface's layer above other media surfaces in the window.
            previewVideoSurface.setZOrderMediaOverlay(true)

            // Compute selected imageView size
            val screenPadding = 20f.dp
            val bottomPadding = 78f.dp
            val (screenWidth, screenHeight) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                val width = windowMetrics.bounds.right - windowMetrics.bounds.left
                val height = windowMetrics.bounds.bottom - windowMetrics.bounds.top

                Pair(width, height)
            } else {
                val displayMetrics = DisplayMetrics()
                requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

                Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
            }
            // Space left for the preview: 20dp off each side horizontally, and 78dp off the top
            // and bottom.
            val screenSize = Size(
                (screenWidth - 2 * screenPadding).toInt(),
                (screenHeight - 2 * bottomPadding).toInt()
            )
            val mediaSize = args.mediaSize
            // Any zero dimension skips scaling and yields a 0×0 size, which also avoids dividing
            // by zero below.
            val targetSize = if (screenSize.width == 0 || screenSize.height == 0 ||
                mediaSize.width == 0 || mediaSize.height == 0
            ) {
                Size(0, 0)
            } else {
                // Fits the media inside screenSize while keeping its aspect ratio. Wide media is
                // shrunk and narrow media enlarged to the full width first, then both sides shrink
                // if the height overflows. Example: screenSize 1000×2000 with media 4000×3000
                // gives scale 4 and 1000×750. Media 1000×4000 gives height 4000, then scale 2 and
                // 500×2000.
                val (targetWidth, targetHeight) = if (mediaSize.width >= screenSize.width) {
                    val scale = mediaSize.width / screenSize.width.toFloat()
                    val scaledHeight = mediaSize.height / scale
                    if (scaledHeight < screenSize.height) {
                        Pair(screenSize.width, scaledHeight)
                    } else {
                        val scale = scaledHeight / screenSize.height
                        Pair(screenSize.width / scale, scaledHeight / scale)
                    }
                } else {
                    val scale = screenSize.width / mediaSize.width.toFloat()
                    val scaledHeight = mediaSize.height * scale
                    if (scaledHeight < screenSize.height) {
                        Pair(screenSize.width, scaledHeight)
                    } else {
                        val scale = scaledHeight / screenSize.height
                        Pair(screenSize.width / scale, scaledHeight / scale)
                    }
                }
                Size(targetWidth.toInt(), targetHeight.toInt())
            }
            previewContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = targetSize.height
                width = targetSize.width
            }


            // The button state mirrors the incoming selection. A click on it reports
            // selectionChanged=true, while tapping the blurred backdrop closes with false.
            previewActionBtn.isSelected = args.isSelected
            previewActionBtn.text = if (args.isSelected) {
                getString(R.string.preview_unselect)
            } else {
                getString(R.string.preview_select)
            }
            previewActionBtn.setThrottledClickListener(3) {
                sendResult(true)
            }

            previewBlurView.setThrottledClickListener(3) {
                sendResult(false)
            }

            // Both callbacks try to start video, so playback begins whichever way the image
            // request ends.
            imageLoader.loadWithCallbacks(
                previewImageView, args.uri, null, null, false, 0, true,
                {
                    if (shouldStartVideo()) {
                        startVideo()
                    }
                },
                {
                    if (shouldStartVideo()) {
                        startVideo()
                    }
                }
            )

            // Runs once before the first draw, when the container has the size set above and its
            // final position for the enter animation.
            previewContainer.viewTreeObserver.addOnPreDrawListener(
                PreviewPreDrawListener(binding, this@PreviewFragment)
            )
        }
    }


    /**
     * startVideo makes the surface visible, so this check also blocks a second start when both
     * callbacks fire.
     */
    private fun shouldStartVideo(): Boolean = args.isVideo && !binding.previewVideoSurface.isVisible

    /**
     * Set result and exit
     * @param selectionChanged - Indicates if selection flag was changed by user
     */
    private fun sendResult(selectionChanged: Boolean) {
        val resultCode: PreviewResult = PreviewResult(
            selectionChanged = selectionChanged,
            uri = args.uri
        )
        val fragmentManager = requireActivity().supportFragmentManager
        val requestKey = args.requestKey
        val bundle = bundleOf(KEY_PREVIEW_RESULT to resultCode)
        // Set before the exit animation starts; the pop itself waits for the animation to end.
        fragmentManager.setFragmentResult(requestKey, bundle)

        animateBack { fragmentManager.popBackStack() }
    }

    private fun startVideo() {
        with(binding.previewVideoSurface) {
            isVisible = true
            val surface = holder
            val videoUri = args.uri
            // The still image stays on screen until playback calls back, then fades out to reveal
            // the video.
            viewModel.playback.attach(surface, videoUri) {
                setFadeVisibility(binding.previewImageView, false)
            }
        }
    }

    private fun animateBack(onEnd: () -> Unit) {
        with(binding) {
            val target = previewContainer
            // Reverses the enter transform recorded by PreviewPreDrawListener. A pivot of 0,0
            // keeps scaling anchored at the top-left, as in the enter animation.
            PreviewTransition.viewTransformation?.let { transformation ->
                target.pivotX = 0f
                target.pivotY = 0f
                target.animate()
                    .scaleX(transformation.scaleX)
                    .scaleY(transformation.scaleY)
                    .translationX(transformation.translationX)
                    .translationY(transformation.translationY)
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(ANIM_DURATION)
                    .setListener(AnimationEndListener(onEnd))
            }
        }
    }

    companion object {
        /**
         * Bundle key holding the PreviewResult.
         */
        const val KEY_PREVIEW_RESULT = "KEY_PREVIEW_RESULT"
        /**
         * Argument key under which the PreviewArgs parcelable must be stored.
         */
        const val EXTRA_PREVIEW_ARGS = "EXTRA_PREVIEW_ARGS"
        /**
         * The enter animation's (PreviewPreDrawListener) and the back animation's duration.
         */
        internal const val ANIM_DURATION = 150L
    }
}

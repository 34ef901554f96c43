/*
 * Lets the user pick a cover image, either as a frame of the edited video or as a photo from the
 * gallery, and shares CoverViewModel with the host activity. Moving the thumbnail picker seeks the
 * player and stores the position in the view model. Picking a thumbnail index requests first
 * frames from a pooled thumbnail collector. A gallery pick is validated, copied into the cache
 * directory and published through coverData. Playback starts in onResume and is released in stop
 * and onDestroyView. The back callback either cancels a loading pick or resets the cover state and
 * then lets the activity handle the press.
 */
package app.cover

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.background.setThrottledOnClickListener
import app.ui2.InsetsFragment
import app.ui2.OnToggleListener
import app.ui2.SingleEvent
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.veui.ui.widget.ThumbnailPickerView
import com.misavia.learning.R
import data.CoverActionCallback
import databinding.FragmentExtendedCoverImageBinding
import app.editor2.PickResult
import app.view.IconLoader
import app.background.ImageLoader
import app.view.ObserverAdapter
import app.view.setMarginsOrDefault
import logging.LoggerHolder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf
import app.effects6.TrimmerControls
import app.core.ext.isEmptyUri
import app.effects.ui.TrackFileStatus

/**
 * Acts as TrimmerControls for the player (play, stop, setLooping) and as an OnToggleListener that
 * opens the gallery picker.
 */
internal class ExtendedCoverImageFragment: InsetsFragment(R.layout.fragment_extended_cover_image), TrimmerControls, OnToggleListener {

    internal val binding by viewBinding(FragmentExtendedCoverImageBinding::bind)

    /**
     * Set in onAttach and stays null when neither the parent fragment nor the host context
     * implements CoverActionCallback.
     */
    internal var parentCallback : CoverActionCallback? = null

    internal val viewModel by sharedViewModel<CoverViewModel>()

    /**
     * Defaults to true when the argument is missing, but requireArguments throws if the fragment
     * has no arguments bundle at all.
     */
    private val recordingWithoutMaskEnabled by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean(ENABLE_RECORDING_WITHOUT_MASK, true)
    }

    private val screenInteractor: ImageLoader by inject { parametersOf(this) }

    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, which the Activity Result API requires. The callback receives null when the user
     * leaves the picker without choosing.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
        ::onGalleryPhotoChosen
    )

    /**
     * Lazy so that the same instance is later passed to removeObserver in the back callback.
     * Removal only works with the instance that was registered.
     */
    internal val pickResultObserver by lazy(LazyThreadSafetyMode.NONE) {
        PickResultObserver(this)
    }

    /**
     * Handles back key pressing, namely hardware back button and its software equivalent
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        // Returns early with the press consumed while a pick is loading: the result is turned into
        // Failed and its observer is detached. Otherwise it resets the frame cover and position,
        // disables itself, and re-dispatches back to the activity. Disabling first keeps this
        // callback from catching its own re-dispatched press.
        override fun handleOnBackPressed() {
            val result = with(viewModel) {
                if(pickResult.value?.content is PickResult.Loading) {
                    pickResult.value = SingleEvent(PickResult.Failed)
                    pickResult.removeObserver(pickResultObserver)
                    true
                } else {
                    if (!isFromGallery) {
                        coverData.value = CoverViewModel.CoverData(isFromGallery = false, uri = Uri.EMPTY)
                    }
                    lastPositionMs = 0L
                    false
                }
            }
            if (!result) {
                isEnabled = false
                activity?.onBackPressed()
            }

        }
    }

    private val thumbnailPickerCallback = object : ThumbnailPickerView.ActionCallback {
        // Called as the user scrubs. The position is kept in the view model so other code can read
        // it, and the player, if one exists, seeks to the same millisecond.
        override fun onTimeChanged(timeMs: Long) {
            with(viewModel) {
                lastPositionMs = timeMs
                player?.let {
                    val playerTime = timeMs.toInt()
                    it.seek(playerTime, false)
                }
            }
        }

        // Returns early without export params. Otherwise it builds one request per video range,
        // each bounded by that range's playFromMs..playToMs. It obtains a new collector tagged
        // with TAG and makes it the current thumbsSource, then asks for first frames immediately
        // rather than waiting.
        override fun onIndexChanged(timeMs: Int) {
            with(viewModel) {
                val exportParams = storage.getExportParams() ?: return
                // The previous collector's cancelPending() runs before its reference is replaced below.
                thumbsSource?.cancelPending()
                val config = ThumbRequestParams.ThumbsConfig(0, 0, timeMs.toDouble(), Long.MAX_VALUE)
                val params = ThumbRequestParams(config, exportParams.videoRanges.data.map {
                    ThumbRequestParams.ThumbVideoRequestParams(
                        it.mediaId,
                        it.sourceUri,
                        LongRange(it.playFromMs, it.playToMs),
                        it.rotation
                    )
                })
                val collector = thumbCollectorPool.obtainCollector(TAG, thumbHandler, null)
                thumbsSource = collector
                collector.requestParams(params)
                thumbsSource?.let { ThumbCollectorHandler.collectFirstFramesNow(it) }
            }
        }
    }

    /**
     * Only enables Done. Playback itself is started elsewhere, through startPlayback.
     */
    override fun play() {
        binding.extendedCoverImageDoneButton.isEnabled = true
    }

    /**
     * Hides the surface before releasing, and disables Done, so no cover can be confirmed without
     * a running player.
     */
    override fun stop() {
        with(binding) {
            extendedCoverImageSurfaceView.visibility = View.GONE
            val holder = extendedCoverImageSurfaceView.holder
            viewModel.releaseResources(holder)
            extendedCoverImageDoneButton.isEnabled = false
        }
    }

    /**
     * Calling onSizeChanged with the current size as both the new and the old size makes the
     * picker recompute its layout. The picker is enabled only for frame covers, not gallery
     * covers. When looping, resources are released before startPlayback reuses the same holder.
     * Afterwards the cover data and position are reset in the same way as in the back callback.
     */
    override fun setLooping(looping: Boolean) {
        with(binding) {
            val picker = extendedCoverImageThumbnailPicker
            picker.onSizeChanged(picker.width, picker.height, picker.width, picker.height)
            extendedCoverImageDoneButton.isEnabled = true
            if (!viewModel.isFromGallery) {
                extendedCoverImageThumbnailPicker.isEnabled = true
            }

            extendedCoverImageSurfaceView.apply {
                if (looping) {
                    val holder = extendedCoverImageSurfaceView.holder
                    viewModel.releaseResources(holder)
                }

                val holder = extendedCoverImageSurfaceView.holder
                viewModel.startPlayback(holder)
            }
        }

        with(viewModel) {
            if(!isFromGallery) {
                coverData.value = CoverViewModel.CoverData(isFromGallery = false, uri = Uri.EMPTY)
            }
            lastPositionMs = 0L
            binding.extendedCoverImageSurfaceView.visibility = View.VISIBLE
        }
    }

    /**
     * Only switching on opens the picker, restricted to image MIME types. Switching off does
     * nothing here.
     */
    override fun onToggle(isToggled: Boolean) {
        if(isToggled) {
            galleryLauncher.launch("image/*")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is taken from the parent fragment first, then from the host
        parentCallback = when {
            parentFragment is CoverActionCallback -> parentFragment as CoverActionCallback
            this.context is CoverActionCallback -> this.context as CoverActionCallback
            else -> {
                val tag = ExtendedCoverImageFragment::class.java.simpleName
                val message = if (this.context == null) {
                    "Fragment not attached to host"
                } else {
                    "Can not get ${CoverActionCallback::class.java.simpleName} callback"
                }
                Log.e(tag, message, null)
                LoggerHolder.logger?.log(tag, message)
                null
            }
        }
        // Registered with the fragment as lifecycle owner, so the dispatcher removes the callback
        // when the fragment is destroyed and only runs it while the fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * A null or empty uri leaves chosen true, so a cancelled pick shows no error. An invalid file
     * shows the snackbar. A valid file is copied into the cache directory, and the copy's uri, not
     * the original one, is published. The non-null assertion relies on isEmptyUri having returned
     * false.
     */
    private fun onGalleryPhotoChosen(uri: Uri?) {
        val contentResolver = requireContext().contentResolver
        var chosen = true

        with(viewModel) {
            // Nothing is picked, so there is nothing to report
            if (!uri.isEmptyUri()) {
                if (fileValidatorFactory.validate(uri) != TrackFileStatus.VALID_FILE) {
                    chosen = false
                } else {
                    isFromGallery = true

                    val path = context.cacheDir

                    val content = session.copyUriToFile(uri!!, path, contentResolver)
                    coverData.value = CoverViewModel.CoverData(isFromGallery = true, uri = content)
                }
            }
        }
        if(!chosen) {
            IconLoader.showSnackbarRes(binding.extendedCoverImageParentView, R.string.err_file_not_supported)
        }
    }

    /**
     * Only the root view receives window insets.
     */
    override val insetViews: Sequence<View>
        get() = sequenceOf(binding.extendedCoverImageParentView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {

            val touchFeedback = viewModel.touchFeedback

            // The gallery button appears only when both the config flag and the fragment argument
            // allow it. Without it, the thumbnail picker gets an extra bottom margin instead.
            val recordWithoutMask = viewModel.config.supportsGalleryOnCover && recordingWithoutMaskEnabled

            extendedCoverImageDoneButton.setThrottledOnClickListener(
                touchFeedback,
                DoneClickListener(this, this@ExtendedCoverImageFragment)
            )

            extendedCoverImageCancelButton.setThrottledOnClickListener(
                touchFeedback,
                CancelClickListener(this@ExtendedCoverImageFragment)
            )

            extendedCoverImageChooseGalleryButton.visibility = if (recordWithoutMask) View.VISIBLE else View.GONE

            extendedCoverImageChooseGalleryButton.setThrottledOnClickListener(
                touchFeedback,
                ChooseGalleryClickListener(this@ExtendedCoverImageFragment)
            )

            extendedCoverImageDeleteCoverButton.setThrottledOnClickListener(
                touchFeedback,
                DeleteCoverClickListener(this@ExtendedCoverImageFragment)
            )

            extendedCoverImageThumbnailPicker.actionCallback = thumbnailPickerCallback

            if (!recordWithoutMask) {
                extendedCoverImageThumbnailPicker.setMarginsOrDefault(
                    bottom = resources.getDimension(R.dimen.extended_cover_thumbnail_bottom_margin).toInt()
                )
            }

            // Both observers and the coroutine are tied to viewLifecycleOwner, so they stop when
            // the view is destroyed and are attached again on the next onViewCreated.
            viewModel.coverData.observe(
                viewLifecycleOwner,
                ObserverAdapter(CoverDataObserver(this, this@ExtendedCoverImageFragment))
            )

            viewModel.pendingStatus.observe(
                viewLifecycleOwner,
                ObserverAdapter(PendingStatusObserver(this))
            )

            // launchWhenStarted suspends collection while the view lifecycle is below STARTED.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                collectCoverState(this@ExtendedCoverImageFragment, this@apply)
            }
        }
    }

    /**
     * Done is disabled while the wait dialog shows, so a cover cannot be confirmed again during
     * pending work.
     */
    internal fun setWaitDialogVisible(isVisible: Boolean) {
        val view = binding
        view.extendedCoverImageDoneButton.isEnabled = !isVisible
        view.extendedCoverImageWaitDialog.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Playback restarts on every resume. It is paired with the releaseResources calls in stop and
     * onDestroyView.
     */
    override fun onResume() {
        super.onResume()

        binding.apply {
            val holder = extendedCoverImageSurfaceView.holder
            viewModel.startPlayback(holder)
            extendedCoverImageSurfaceView.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        with(binding) {
            val holder = extendedCoverImageSurfaceView.holder
            viewModel.releaseResources(holder)
        }
    }

    companion object {
        /**
         * Argument key read by recordingWithoutMaskEnabled, which defaults it to true.
         */
        const val ENABLE_RECORDING_WITHOUT_MASK = "ENABLE_RECORDING_WITHOUT_MASK"

        /**
         * Used as the owner tag when a collector is obtained from thumbCollectorPool.
         */
        private const val TAG = "CoverVM"
    }
}

/*
 * Runs the camera screen: it shows the preview, wires the overlay's buttons, gestures and effect
 * list to a CameraViewModel, and hands finished recordings to a host Callback. The lifecycle sets
 * the order of work. onAttach finds the Callback and gallery handler on the parent fragment or
 * host. onCreate saves and resets camera settings for a gallery session, and onDestroyView puts
 * them back. onViewCreated sets up the camera controller, overlay listeners and LiveData
 * observers, and onResume and onPause open and close the camera. Recorded clips sit on
 * viewModel.recordingTimeline's stack and appear as segment views in the overlay timeline through
 * addRecord, deleteLastRecord and updateVideoDurations. pendingMode keeps the gallery launch mode
 * across a permission request until onToggle or the picker result reads it.
 */
package app.camera.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.net.toFile
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import app.background.BasicEffect
import app.background.EditorLaunchMode
import app.background.EffectBase
import app.background.Params
import app.background.ScanEffect
import app.camera.settings.CheckableSimpleGalleryResource
import app.core.ext.isFileUri
import app.effects.ui.Refreshable
import app.media5.CaptureMode
import app.session2.Session
import common.UriPermissionManager
import app.core.ext.TabSelectedAdapter
import app.background.EditorMode
import app.background.ImageLoader
import app.background.setThrottledOnClickListener
import app.camera.CameraFacing
import app.camera.alert.CameraResetGalleryDialogFragment
import app.camera.settings.CameraAlertType
import app.camera.ui2.SegmentAddListener
import app.dispatch.DispatcherHolder
import app.effects.ui.SelectionListener as OnGalleryResultHandler
import app.effects.ui.TimeFormatter
import app.effects.ui.TrackData
import app.effects.ui.TrackFileStatus
import app.media5.MediaClip
import app.ui.binding.CameraBinding
import app.ui2.EffectsAdapter
import app.ui2.InsetsFragment
import app.ui2.OnStateListener
import app.ui2.OnToggleListener
import app.ui2.PickerContract
import app.ui2.SingleEvent
import app.view.DurationFormatterFactory.observeAsLiveData
import app.view.IconLoader
import app.view.IconLoader.hasAllPermissions
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ui.CameraPermissionRequestHandler
import com.fenriro.sdk.core.ui.GalleryPermissionRequestHandler
import com.misavia.learning.R
import gallery.GalleryMediaData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerHolder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.StringQualifier
import pip.settings.PipSettingsFragment
import app.pip.PipConfig
import app.pip.prepareData
import session.SessionType
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.MessageFormat
import java.util.concurrent.TimeUnit

/**
 * Besides the fragment lifecycle, it receives the camera permission result through onState
 * (onResume also calls onState(true) directly), the gallery permission result through onToggle,
 * the reset dialog's onCancel, and the green screen dialog's gallery and permission requests.
 */
class CameraFragment :
    InsetsFragment(R.layout.fragment_camera),
    OnStateListener,
    OnToggleListener,
    CameraResetGalleryDialogFragment.Callback,
    GreenScreenDialog.Callback {

    /**
     * Copied from the current effect's effectInfo.usesTouches. While true, single taps go to the
     * effect controller's touch listener instead of focusing the camera.
     */
    var usesTouches: Boolean = false
    /**
     * Found in onAttach and cleared in onDetach. Every use is a safe call, so with no host
     * callback the hand-off simply does not happen.
     */
    var callback: Callback? = null
    /**
     * Receives the picked uris together with pendingMode from openGallery. Its lifetime matches
     * callback's.
     */
    var galleryResultHandler: OnGalleryResultHandler? = null
    /**
     * First set in onViewCreated from maxRecordingDurationMs and rebuilt when the selected track
     * changes. deleteLastRecord reapplies it, so reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeLineMode: TimeLineRecorderView.TimeLineMode
    /**
     * When true, taps skip focusing and go to the effect touch listener, as they do when
     * usesTouches is true. setExposureGestureBlocked keeps this field and the gestures view's flag
     * opposite to each other.
     */
    private var exposureGestureBlocked: Boolean = false

    /**
     * Bound to the fragment's view through the viewBinding delegate, so it is only valid while the
     * view exists.
     */
    internal val binding: CameraBinding by viewBinding(CameraBindingFactory())

    /**
     * Resolved from Koin with this fragment as its parameter. It loads gallery thumbnails and is
     * passed to the overlay and to the gallery-range and effect coroutines.
     */
    internal val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Each formatter is resolved lazily under its own string qualifier. onViewCreated gives the
     * timeline formatter and the gallery formatter to the overlay.
     */
    private val timelineDurationFormatter: TimeFormatter by lazy(KoinInjectCameraSettingsA(this, StringQualifier("cameraTimelineDurationFormatter")))

    private val galleryDurationFormatter: TimeFormatter by lazy(KoinInjectCameraSettingsB(this, StringQualifier("galleryDurationFormatter")))

    internal val videoTimeIntervalFormatter: TimeFormatter by lazy(KoinInjectCameraSettingsC(this, StringQualifier("videoTimeIntervalFormatter")))

    /**
     * goNext uses it to grant the activity access to every record and extra audio uri before the
     * records leave this fragment.
     */
    private val uriPermissionHandler: UriPermissionManager by inject()

    /**
     * On each insets pass, galleryPage is replaced with one that has the current system window top
     * inset and the previous renderSize. For example, a top inset of 96 changes only the first
     * value, and the render size carries over.
     */
    override val insetsListener: (WindowInsets) -> Unit = { insets ->
        val vm = viewModel
        val renderParams = viewModel.galleryPage
        val systemWindowInsetTop = insets.systemWindowInsetTop
        val renderSize = renderParams.renderSize
        vm.setGalleryPage(ScreenSizeParams(systemWindowInsetTop, renderSize))
    }

    /**
     * Set by onSelectFromGallery, onPermissionRequested and openGallery. onToggle and the gallery
     * result lambdas read the field when they run, so the mode in effect at delivery time is the
     * one reported.
     */
    var pendingMode: EditorLaunchMode = EditorLaunchMode.NORMAL

    /**
     * Its view is added to rootLayout in onResume, removed in onPause, and moved to the tap point
     * in onSingleTap.
     */
    private val focusViewProvider: FocusViewProvider by inject()

    /**
     * Assigned to overlay.actionCallback in onViewCreated. addRecord also reads recordedDuration
     * through that reference.
     */
    private val overlayActionCallback = object : CameraOverlayView.ActionCallback {
        override fun onSeekProgress(zoom: Int) {
            val vm = viewModel
            // savedZoom is what onDestroyView restores the zoom to after a gallery session, so it is only
            // recorded outside one. isGallerySession is set true only for GALLERY_SESSION (in onCreate and
            // onResume), so zooming inside a gallery session leaves the saved value alone.
            if (!vm.isGallerySession) {
                vm.savedZoom = zoom
            }
            // The overlay reports zoom as an Int and the controller takes a Float, so 5 becomes
            // 5.0f.
            vm.cameraHolder.provide().setZoom(zoom.toFloat())
        }

        // The work runs on the IO dispatcher in viewModelScope, so it is tied to the view model,
        // not to this view.
        override fun onZoomChanged(value: Float) {
            val vm = viewModel
            vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                ApplyLutIntensityCoroutine(vm, value).run()
            }
        }

        // Becomes true once the recorded clips reach the timeline's minimum duration.
        override fun isNextEnabled(): Boolean {
            return viewModel.recordingTimeline.hasMinimumDuration()
        }

        // The overlay calls this when its countdown ends: the clip that the countdown led to starts.
        override fun onNextClicked() {
            val vm = viewModel
            // Recording does not start here directly: the start is passed as a block to
            // runIfMaskApplied.
            vm.runIfMaskApplied { vm.startVideoRecording() }
        }

        override fun onRecordStopped() {
            // Ignored unless resumed, so a late callback cannot change photoState after pause.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val vm = viewModel
                // photoState is set to Capturing before takePhoto, so handleBackPress ignores back
                // presses while the photo is being taken.
                vm.photoState = CameraViewModel.PhotoCaptureState.Capturing
                vm.cameraHolder.provide().takePhoto()
            }
        }

        // The speed is stored first, then onInsetsReady asks the view model to recompute the UI
        // state.
        override fun onSpeedSelected(speedOption: SpeedOption) {
            viewModel.videoRecordSpeed.value = speedOption.speed
            onInsetsReady()
        }

        // A failure to record is logged and swallowed, so the overlay keeps running.
        // A press while a clip records stops it, as back does.
        override fun onRecordStarted() {
            // If a clip is recording, this returns the Unit result of stopVideoRecording and no
            // new recording starts.
            if (viewModel.videoState is VideoRecordingState.Recording) return viewModel.stopVideoRecording()
            try {
                viewModel.recordVideo()
            } catch (e: IOException) {
                // Only IOException is caught. Any other exception from recordVideo reaches the
                // overlay.
                Log.w("CameraFragment", "Cannot record video", e)
                LoggerHolder.logger?.log("CameraFragment", "Cannot record video")
            }
        }

        override fun onBeautyChanged(value: Float) {
            viewModel.applyBeautification(value)
        }

        override fun onTimerStopped() {
            // When the timer finishes, the screen goes back to the Normal state.
            viewModel.handleState(CameraUiState.Normal())
        }

        // The same minRecordedChunkVideoDurationMs that setAudioTrack passes as the maximum duration.
        override fun recordedDuration(): Long {
            return viewModel.config.minRecordedChunkVideoDurationMs
        }

        // The overlay calls this when a clip starts recording: the secondary controls rest until
        // the clips are gone again (updateVideoDurations).
        override fun onDeleteLast() {
            val vm = viewModel
            vm.runIfMaskApplied { setSecondaryControlsEnabled(false) }
        }

        // The cap for the whole recording, read fresh from the view model on each access.
        override val maxDuration: Long
            get() = viewModel.maxRecordingDurationMs

        // Nothing clamps this value. With a max of 60000 and 45000 recorded it is 15000, and a
        // total above the max gives a negative value.
        override val remainingDuration: Long
            get() {
                val vm = viewModel
                return vm.maxRecordingDurationMs - vm.recordingTimeline.totalDuration
            }
    }

    /**
     * A tapped effect that is not checked is applied, and a checked one is cancelled. The handler
     * bookkeeping below then follows the same toggle for the tapped effect's type.
     */
    private val checkedEffectCallback = object : EffectsAdapter.EffectActionListener {
        override fun onEffectSelected(effect: CheckableArEffect) {
            val effectName = effect.arEffect.name
            if (!effect.checked) {
                val arEffect = effect.arEffect
                // Type ids other than the two constants start no coroutine here.
                when (arEffect.typeId) {
                    TYPE_COLOR_EFFECT -> {
                        val vm = viewModel
                        vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                            LutEffectCoroutine(vm, arEffect).run()
                        }
                    }
                    TYPE_MASK -> {
                        val vm = viewModel
                        vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                            MaskEffectCoroutine(vm, arEffect).run()
                        }
                    }
                }
                // Only masks with a non-empty name are logged as applied.
                if (effectName.isNotEmpty() && effect.arEffect.typeId == TYPE_MASK) {
                    viewModel.logMaskEvent("mask_applied", effectName)
                }
            } else {
                // Cancelling looks at the overlay's current effect type, not the tapped effect's
                // type, to choose between cancelling a LUT and cancelling a mask.
                val effectTypeId = binding.cameraOverlay.getEffectTypeId()
                if (effectTypeId == TYPE_COLOR_EFFECT) {
                    val vm = viewModel
                    vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                        CancelLutCoroutine(vm).run()
                    }
                } else if (effectTypeId == TYPE_MASK) {
                    viewModel.cancelMask()
                }
                if (effect.arEffect.typeId == TYPE_MASK) {
                    viewModel.logMaskEvent("mask_canceled", effectName)
                }
            }
            when (effect.arEffect.typeId) {
                TYPE_COLOR_EFFECT -> {
                    val handler = viewModel.arEffectHandler
                    // Turning a color effect off falls back to the handler's default effect rather
                    // than leaving nothing selected.
                    handler.selectedEffect = if (!effect.checked) effect.arEffect else handler.getDefaultEffect()
                    handler.notifyChanges()
                }
                TYPE_MASK -> {
                    val handler = viewModel.arEffectHandler
                    val message = "Toggle last mask effect = $effect"
                    Log.d("CameraAREffectHandler", message)
                    LoggerHolder.logger?.log("CameraAREffectHandler", message)
                    // Read before maskEffect is reassigned, so it names the previous mask. It is
                    // empty when there was no previous mask.
                    val lastMaskName = handler.maskEffect?.name ?: ""
                    if (!effect.checked) {
                        handler.maskEffect = effect.arEffect
                    } else {
                        // Turning a mask off installs emptyEffect, and beautification is applied
                        // again if it was enabled.
                        handler.maskEffect = handler.emptyEffect
                        if (handler.beautificationEnabled) {
                            handler.beautyEffect?.let(handler::applyBeautyEffect)
                        }
                    }
                    if (lastMaskName.isNotEmpty()) {
                        val uri = Uri.parse(effect.arEffect.uri)
                        // An empty uri means the mask was switched off.
                        if (uri == Uri.EMPTY) {
                            handler.logMaskEvent("mask_canceled", lastMaskName, "camera")
                            if (handler.beautificationEnabled) {
                                handler.beautyEffect?.let(handler::applyBeautyEffect)
                            }
                        }
                    }
                    // Refreshes the list so the new checked state shows up.
                    handler.updateEffectList()
                }
            }
        }

        // Marks the effect as downloading, cancels the active mask, and records the effect as the
        // selected LUT or the mask before the download starts.
        override fun onEffectDownloadRequested(effect: CheckableArEffect) {
            effect.isDownloading = true
            viewModel.cancelMask()
            when (effect.arEffect.typeId) {
                TYPE_COLOR_EFFECT -> {
                    viewModel.arEffectHandler.selectedEffect = effect.arEffect
                }
                TYPE_MASK -> {
                    val handler = viewModel.arEffectHandler
                    val message = "Set last mask effect = $effect"
                    Log.d("CameraAREffectHandler", message)
                    LoggerHolder.logger?.log("CameraAREffectHandler", message)
                    handler.maskEffect = effect.arEffect
                }
            }
            val vm = viewModel
            val scope = vm.viewModelScope
            val handler = vm.arEffectHandler
            val message = "Download effect = $effect"
            Log.d("CameraAREffectHandler", message)
            LoggerHolder.logger?.log("CameraAREffectHandler", message)
            val downloading = handler.downloadingEffects
            // The effect's name is the key, so a second request for the same name while it is in
            // downloadingEffects starts no second download.
            if (!downloading.contains(effect.arEffect.name)) {
                downloading.add(effect.arEffect.name)
                handler.updateEffectList()
                // Launched without a dispatcher, so it runs in viewModelScope's own context.
                scope.launch { handler.downloadEffect(effect) }
            }
        }
    }

    /**
     * Registered on the overlay in onViewCreated.
     */
    private val gesturesCallback = object : CameraGesturesView.CameraGestureCallback {
        override fun onZoomChanged(zoom: Int) {
            val vm = viewModel
            // Same rule as the overlay zoom callback: savedZoom changes only outside a gallery session,
            // so the zoom can be restored in onDestroyView.
            if (!vm.isGallerySession) {
                vm.savedZoom = zoom
            }
            // Applied whether or not savedZoom changed, so the live zoom always follows the
            // gesture.
            vm.cameraHolder.provide().setZoom(zoom.toFloat())
        }

        override fun onSingleTap(event: MotionEvent, x: Float, y: Float) {
            // Taps that arrive while the fragment is not resumed are dropped.
            if (!isResumed) {
                return
            }
            val binding = binding
            // Focus-on-tap only happens when neither exposure blocking nor effect touch handling
            // is on. Otherwise the raw event goes to the effect.
            if (!exposureGestureBlocked && !usesTouches) {
                val context = context
                if (context != null) {
                    val focusView = focusViewProvider.view(context)
                    val provider = focusViewProvider
                    provider.reset()
                    // Centers the focus view on the tap using its width for both offsets. For
                    // example, a width of 120 and a tap at (300, 500) place it at (240, 440).
                    val halfSize = (focusView.measuredWidth / 2).toFloat()
                    focusView.x = x - halfSize
                    focusView.y = y - halfSize
                    provider.show()
                }
                val vm = viewModel
                val width = binding.surfaceView.width
                val height = binding.surfaceView.height
                // The surface size is passed along so the controller can map view coordinates to
                // the sensor.
                vm.cameraHolder.provide().focusAt(x, y, width, height)
            } else {
                val onTouchListener = viewModel.cameraHolder.provide().getEffectController().onTouchListener
                // A null touch listener makes this a no-op.
                onTouchListener?.onTouch(binding.surfaceView, event)
            }
        }

        override fun onDoubleTap2() {
            if (viewModel.config.switchFacingOnDoubleTap) {
                // Clicking closeEffectsButton runs the throttled listener bound to it in
                // onViewCreated (switchCameraClick), so the double tap shares that button's
                // throttling.
                binding.cameraOverlay.cameraOverlayBinding.closeEffectsButton.performClick()
            }
        }
    }

    /**
     * requireArguments throws if newInstance was not used, and a missing session type fails the
     * non-null cast. Only the main thread may read it, because of LazyThreadSafetyMode.NONE.
     */
    private val sessionType: SessionType by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getSerializable("EXTRA_SESSION_TYPE") as SessionType
    }

    /**
     * Null when no picture-in-picture config was passed. In that case the pip settings sheet never
     * opens automatically.
     */
    internal val pipConfig: PipConfig? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<PipConfig>("EXTRA_PICTURE_IN_PICTURE_CONFIG")
    }

    /**
     * Enabled from the start. The exit paths disable it so that the back press that follows
     * reaches the dispatcher's other handlers.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBackPress()
        }
    }

    /**
     * Falls back to an empty Bundle, so getBoolean("EXTRA_USE_EDITOR_V2") gives false when no
     * bundle was passed.
     */
    internal val extraBundle: Bundle by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBundle("EXTRA_BUNDLE") ?: Bundle()
    }

    /**
     * On the activity's store, which the settings sheets share; the parameters read the arguments,
     * so they must be set before the first access.
     */
    val viewModel: CameraViewModel by lazy(LazyThreadSafetyMode.NONE, CameraViewModelCreator(this, RequireActivityLazy(this), CameraViewModelFactory(this)))

    /**
     * Ends recording: it turns off the flashlight and hands the clips to the host Callback, or
     * shows the record-first message. A gallery session sends the unselected videos; other
     * sessions send all timeline segments with the selected track.
     */
    fun goNext() {
        if (!viewModel.config.supportsMultiRecords) {
            val waitDialog = binding.waitDialog
            waitDialog.visibility = View.VISIBLE
            val dialogBinding = waitDialog.binding
            dialogBinding.blurView.visibility = View.VISIBLE
            dialogBinding.imageView.visibility = View.GONE
        }
        // The waiting overlay is shown only when supportsMultiRecords is false, and it is hidden again on each
        // failure path below.
        viewModel.setFlashlightEnabled(false)
        // A gallery session skips the uri grant and sends only the videos recorded during this
        // session.
        if (sessionType == SessionType.GALLERY_SESSION) {
            if (viewModel.recordingTimeline.hasMinimumDuration()) {
                callback?.onEditorVideosSelected(viewModel.getUnselectedVideos())
            } else {
                binding.waitDialog.visibility = View.GONE
                IconLoader.showMessage(binding.rootLayout, getRecordFirstVideoMessage())
            }
        } else {
            val activity = requireActivity()
            // Collects each record's source uri and, for CameraVideoDetails, its extra audio uri
            // when it is not empty. For example, two records where one has extra audio give three
            // uris.
            val records = viewModel.recordingTimeline.segments
            val uris = ArrayList<Uri>()
            for (record in records) {
                uris.add(record.sourceUri)
                val extraUri = (record as? CameraVideoDetails)?.additionalAudioSourceUri
                if (extraUri != null && extraUri != Uri.EMPTY) {
                    uris.add(extraUri)
                }
            }
            // The grant happens before the emptiness check, so an empty timeline grants nothing
            // and then shows the message.
            uriPermissionHandler.grantAccess(uris, activity)
            val binding = binding
            if (viewModel.recordingTimeline.isEmpty()) {
                binding.waitDialog.visibility = View.GONE
                IconLoader.showMessage(binding.rootLayout, getRecordFirstVideoMessage())
            } else if (viewModel.recordingTimeline.hasMinimumDuration()) {
                // viewModel.opensEditorDirectly selects which callback receives the records.
                if (viewModel.opensEditorDirectly) {
                    val records = viewModel.recordingTimeline.segments
                    callback?.onRecordsSelected(records, viewModel.selectedTrackData)
                } else {
                    val records = viewModel.recordingTimeline.segments
                    callback?.onVideoRecordsSelected(records, viewModel.selectedTrackData)
                }
            } else {
                binding.waitDialog.visibility = View.GONE
                IconLoader.showMessage(binding.rootLayout, getRecordFirstVideoMessage())
                // This branch runs only when recordingTimeline.isEmpty() is false, which is the condition
                // deleteLastRecord needs in order not to throw.
                if (!viewModel.config.supportsMultiRecords) {
                    // In single-record mode a clip shorter than the minimum is thrown away, so the
                    // next attempt starts from an empty timeline.
                    deleteLastRecord()
                }
            }
        }
    }

    /**
     * Keeps the tap routing flag and the gestures view's exposure gesture opposite to each other.
     */
    fun setExposureGestureBlocked(blocked: Boolean) {
        exposureGestureBlocked = blocked
        binding.cameraOverlay.cameraOverlayBinding.gesturesView.exposureGestureEnabled = !blocked
    }

    /**
     * Chooses which effect list feeds the overlay: LUTs for TYPE_COLOR_EFFECT, visible masks for
     * TYPE_MASK. Any other id only stores viewState on the overlay.
     */
    fun observeEffects(typeId: Int, viewState: CameraUiState) {
        val binding = binding
        val overlay = binding.cameraOverlay
        var orderedNames: List<String> = emptyList()
        // orderedNames is still the initial empty list here and at masks.value below. It is
        // reassigned later, so only EffectListFilterUpdater gets the filled order.
        if (typeId == TYPE_COLOR_EFFECT) {
            // Observed with viewLifecycleOwner, so the observer goes away with the view.
            viewModel.lutEffects.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(LutsOverlayUpdater(binding, viewState)))
        } else if (typeId == TYPE_MASK) {
            val vm = viewModel
            val masks = vm.visibleEffects
            // The list is cleared and the old source removed before addSource. Adding the same
            // source again with a different observer would make MediatorLiveData throw.
            masks.value = emptyList()
            val handler = vm.arEffectHandler
            masks.removeSource(handler.effectsListState)
            val selector = EffectNameMapper()
            val effectsData = handler.effectsListState
            // A snapshot taken now. If the list has no value yet, the order stays empty.
            val effects = effectsData.value
            if (effects != null) {
                val names = ArrayList<String>()
                orderedNames = names
                // The empty mask and the pinned masks go first, the rest follow sorted.
                val pinnedNames = mutableListOf(handler.emptyEffect.name)
                // The names returned by handler.mainDispatcher.provide() come right after the
                // empty mask, in the order returned.
                pinnedNames.addAll(handler.mainDispatcher.provide())
                names.addAll(pinnedNames)
                // Pinned names are left out of the sorted rest, so an effect named in the pinned
                // list appears once, in its pinned slot. For example, pinned [P] and effects [C,
                // P, B] give [emptyEffect.name, P] followed by C and B sorted by selector.
                val rest = effects.filter { !pinnedNames.contains(it.arEffect.name) }
                names.addAll(rest.sortedBy(selector).map { it.arEffect.name })
            }
            // Every later change to effectsListState is filtered and ordered by this updater into
            // visibleEffects.
            masks.addSource(effectsData, FunctionObserverAdapter(EffectListFilterUpdater(masks, orderedNames)))
            // visibleEffects drives the overlay's mask list.
            vm.visibleEffects.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(ArEffectsOverlayUpdater(binding, viewState)))
        }
        binding.cameraOverlay.cameraViewState = viewState
    }

    fun showHint(hint: CameraAlertType) {
        val hintManager = viewModel.dialogPresenter
        val reference = WeakReference(context)
        // The context is held only through a WeakReference. The three action objects give the
        // presenter the hint's button behavior.
        hintManager.show(reference, childFragmentManager, hint, false, EmptyRecordAction(), IdleAction(), PlaceholderAction())
    }

    /**
     * The host activity must implement GalleryPermissionRequestHandler, or the cast throws
     * ClassCastException. The result comes back through onToggle.
     */
    fun requestGalleryPermissions() {
        Log.d("CameraFragment", "requestGalleryPermissions")
        LoggerHolder.logger?.log("CameraFragment", "requestGalleryPermissions")
        (requireActivity() as GalleryPermissionRequestHandler).onGalleryPermissionRequested()
    }

    override fun onScrollRangeChanged(range: IntRange) {
        val vm = viewModel
        val loader = imageLoader
        // The previous load is cancelled first, so only the most recent range keeps loading into
        // activeMask.
        vm.activeMask?.cancel()
        // The job is kept in activeMask so the next range change can cancel it.
        vm.activeMask = vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            vm.loadGalleryRange(range, loader)
        }
    }

    fun showExitDialog() {
        // Closing: the back callback is switched off and ResultObserver is told true once the last
        // session is cleared.
        val onExit = {
            backPressedCallback.isEnabled = false
            viewModel.clearLastSession()
            viewModel.sessionCleared.observe(viewLifecycleOwner, ResultObserver<Any>(this, true))
        }
        // Staying: the back callback stays on and ResultObserver is told false.
        val onStay = {
            backPressedCallback.isEnabled = true
            viewModel.clearLastSession()
            viewModel.sessionCleared.observe(viewLifecycleOwner, ResultObserver<Any>(this, false))
        }
        // onStay is passed before onExit. Each call adds a new sessionCleared observer tied to
        // viewLifecycleOwner.
        viewModel.resetDialogLauncher.show(childFragmentManager, false, onStay, onExit, EmptyRecordAction(), IdleAction())
    }

    override fun onResourceSelected(item: GalleryMediaData) {
        // A null or any other status is handed to the view model. Only BROKEN_FILE and UNSUPPORTED_FORMAT show an
        // error and stop.
        when (item.status) {
            TrackFileStatus.BROKEN_FILE -> IconLoader.showMessage(binding.rootLayout, getString(R.string.err_green_screen_broken_file))
            TrackFileStatus.UNSUPPORTED_FORMAT -> IconLoader.showMessage(binding.rootLayout, getString(R.string.err_green_screen_not_supported_file))
            else -> viewModel.onResourceSelected(item, imageLoader)
        }
    }

    /**
     * A false result does nothing here.
     */
    override fun onState(granted: Boolean) {
        if (granted) {
            // Without storage permission the green screen button goes back to its default icon and
            // description, since no gallery thumbnail can be loaded.
            val galleryGranted = requireActivity().hasAllPermissions(IconLoader.STORAGE_PERMISSIONS)
            if (!galleryGranted) {
                val overlay = binding.cameraOverlay
                val galleryBtn = overlay.cameraOverlayBinding.greenScreenButton
                galleryBtn.background = null
                galleryBtn.setImageResource(R.drawable.ic_default)
                galleryBtn.setContentDescription(R.string.titled_image_icon_cd_empty)
            }
            val vm = viewModel
            val controller = vm.cameraHolder.provide()
            // The camera is opened, auto-start is set, and then the preview starts, in that order.
            controller.openCamera()
            controller.setAutoStart(true)
            controller.startPreview()
            // A null flashlight value counts as off, so the flashlight is only switched on again
            // when isFlashlightEnabled is explicitly true.
            val flashlightEnabled = vm.isFlashlightEnabled.value ?: false
            if (flashlightEnabled) {
                controller.setFlash(true)
            }
            // The last gallery item is loaded only when storage permission is held, the config
            // supports the gallery, and the view model reports it available.
            if (galleryGranted && vm.config.supportsGallery && vm.isGalleryAvailable()) {
                vm.viewModelScope.launch(Dispatchers.Main) {
                    LoadLastGalleryCoroutine(vm).run()
                }
            }
            // The isCameraActive observer passes this to the host as keep-screen-on.
            vm.isCameraActive.value = true
        }
    }

    /**
     * Opens the gallery in green screen mode right away if permission is held. Otherwise it keeps
     * the mode in pendingMode and asks for permission, and onToggle picks it up.
     */
    override fun onSelectFromGallery() {
        val granted = requireActivity().hasAllPermissions(IconLoader.STORAGE_PERMISSIONS)
        val message = "onGreenScreenSelectFromGallery, granted = $granted"
        Log.d("CameraFragment", message)
        LoggerHolder.logger?.log("CameraFragment", message)
        val mode = EditorLaunchMode.GREEN_SCREEN
        if (granted) {
            openGallery(mode)
        } else {
            pendingMode = mode
            requestGalleryPermissions()
        }
    }

    /**
     * Asks for permission with GREEN_SCREEN_REQUEST pending, so onToggle refreshes the dialog's
     * permission views instead of opening the gallery.
     */
    override fun onPermissionRequested() {
        Log.d("CameraFragment", "onGreenScreenRequestPermission")
        LoggerHolder.logger?.log("CameraFragment", "onGreenScreenRequestPermission")
        pendingMode = EditorLaunchMode.GREEN_SCREEN_REQUEST
        requestGalleryPermissions()
    }

    override fun onToggle(granted: Boolean) {
        val message = "onGalleryPermissionsGranted = $pendingMode, granted = $granted"
        Log.d("CameraFragment", message)
        LoggerHolder.logger?.log("CameraFragment", message)
        // On grant, the export worker is refreshed if it implements Refreshable.
        if (granted) {
            (viewModel.exportWorker as? Refreshable)?.refresh()
        }
        // GREEN_SCREEN_REQUEST runs whether or not permission was granted.
        when (pendingMode) {
            // These modes reopen the gallery with the stored mode, but only when permission was
            // granted.
            EditorLaunchMode.NORMAL, EditorLaunchMode.GREEN_SCREEN, EditorLaunchMode.AUTOCUT -> if (granted) openGallery(pendingMode)
            EditorLaunchMode.GREEN_SCREEN_REQUEST -> findGreenScreenDialog()?.updatePermissionViews()
            // These modes are only logged: no gallery is opened for them.
            EditorLaunchMode.ADD_TO_TRIMMER, EditorLaunchMode.ADD_TO_VIDEO_EDITING -> {
                val unhandled = "Unhandled state - $pendingMode"
                Log.w("CameraFragment", unhandled, null)
                LoggerHolder.logger?.log("CameraFragment", unhandled)
            }
        }
    }

    override val insetViews: Sequence<View>
        get() {
            val parentView = binding.rootLayout
            // Every direct child of rootLayout gets insets except the preview surface, the overlay
            // and the wait dialog. The overlay's timeline is then added on its own.
            val views = parentView.children.filter { view ->
                view != binding.surfaceView && view != binding.cameraOverlay && view != binding.waitDialog
            }
            val timeLineView =
                binding.cameraOverlay.cameraOverlayBinding.timeline
            return views + timeLineView
        }

    override fun onCancel() {
        val vm = viewModel
        // toList() iterates a snapshot, so changes that vm.mediaPlayerControls or the pop make to the list from getUnselectedVideos()
        // do not disturb the loop.
        for (record in vm.getUnselectedVideos().toList().reversed()) {
            // Runs newest first: a video is deleted only when it is the top of the stack at that
            // moment. For example, a stack A, B, C with unselected B and C pops C and then B,
            // leaving A.
            val records = vm.recordingTimeline
            val lastRecord = records.stack.lastElement()
            if (record == lastRecord) {
                if (!records.isEmpty()) {
                    records.stack.pop()
                }
                vm.deleteRecording(record)
            }
        }
        // The durations and the camera seek position are refreshed before the dialog's fragment is
        // popped.
        updateVideoDurations()
        parentFragmentManager.popBackStack()
    }

    fun addRecord(record: MediaClip) {
        val records = viewModel.recordingTimeline
        // A clip already on the stack is not pushed again, but it still gets a new timeline
        // segment below.
        if (!records.stack.contains(record)) {
            viewModel.recordingTimeline.stack.push(record)
        }
        val overlay = binding.cameraOverlay
        val duration = record.getDuration()
        val timeLineView = overlay.cameraOverlayBinding.timeline
        // The overlay callback returns minRecordedChunkVideoDurationMs. It is 0 before any
        // callback is attached.
        val minDuration = overlay.actionCallback?.recordedDuration() ?: 0L
        // Segments can only be measured against the timeline once it is laid out. Before that,
        // SegmentAddListener does the work on the next layout pass.
        if (ViewCompat.isLaidOut(timeLineView) && !timeLineView.isLayoutRequested) {
            val mode = timeLineView.timeLineMode
            // Time still free on the timeline: the mode's maximum minus what the segments already
            // hold.
            val remaining = mode.maxDurationMs - TimeLineRecorderView.getTotalDurationMs(timeLineView)
            // When the timeline is already past its maximum, no segment is added, although the
            // clip stays on the stack.
            if (remaining >= 0L) {
                if (timeLineView.hasEntries()) {
                    // A split view goes before each segment after the first, so the children
                    // alternate segment, split, segment.
                    timeLineView.addSplitView()
                }
                val segment = timeLineView.createEntry()
                timeLineView.addView(segment)
                // A leftover shorter than minDuration goes into this segment. For example, with
                // 10000 free and a minimum of 3000, an 8000 clip leaves 2000, so the segment gets
                // 10000, while a 5000 clip keeps 5000.
                segment.setDuration(if (remaining - duration < minDuration) remaining else duration)
            }
        } else {
            timeLineView.addOnLayoutChangeListener(SegmentAddListener(timeLineView, duration, minDuration))
        }
    }

    /**
     * Removes the newest clip from both the timeline views and the stack, then updates the
     * durations. The stack must not be empty.
     */
    fun deleteLastRecord() {
        val timeLineView = binding.cameraOverlay.cameraOverlayBinding.timeline
        val segments = timeLineView.children.toList()
        // The last two children are the newest segment and the split view before it, as added by
        // addRecord. A single child is the only segment.
        if (segments.size >= 2) {
            for (segment in segments.takeLast(2)) {
                timeLineView.removeView(segment)
            }
        } else {
            timeLineView.removeAllViews()
        }
        // Reapplying the mode resets the timeline's limit after the views change.
        timeLineView.setTimeLineMode(timeLineMode)
        val records = viewModel.recordingTimeline
        // If records.isEmpty() is true, nothing is popped and the IllegalStateException below is thrown.
        // The timeline views above are already removed by then.
        val lastRecord = if (records.isEmpty()) null else records.stack.pop()
        if (lastRecord == null) {
            throw IllegalStateException("Last record must exist!")
        }
        lastRecord.sourceUri
        // The view model deletes the popped clip before the durations are recomputed.
        viewModel.deleteRecording(lastRecord)
        updateVideoDurations()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val simpleName = CameraFragment::class.java.simpleName
        // The parent fragment is checked before the host context, so a nested parent that
        // implements Callback takes precedence over the activity.
        callback = when {
            parentFragment is Callback -> parentFragment as Callback
            this.context is Callback -> this.context as Callback
            else -> {
                if (this.context == null) {
                    Log.e(simpleName, "Fragment not attached to host", null)
                    LoggerHolder.logger?.log(simpleName, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${Callback::class.java.simpleName} callback"
                    Log.e(simpleName, message, null)
                    LoggerHolder.logger?.log(simpleName, message)
                }
                null
            }
        }

        // Resolved the same way as callback: parent fragment first, then the host context.
        galleryResultHandler = when {
            parentFragment is OnGalleryResultHandler -> parentFragment as OnGalleryResultHandler
            this.context is OnGalleryResultHandler -> this.context as OnGalleryResultHandler
            else -> {
                if (this.context == null) {
                    Log.e(simpleName, "Fragment not attached to host", null)
                    LoggerHolder.logger?.log(simpleName, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                    Log.e(simpleName, message, null)
                    LoggerHolder.logger?.log(simpleName, message)
                }
                null
            }
        }

        // With this fragment as lifecycle owner, the dispatcher only uses the callback while the
        // fragment is started and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("CameraFragment", "CameraFragment - onCreate")
        LoggerHolder.logger?.log("CameraFragment", "CameraFragment - onCreate")
        // Values saved here (savedCaptureMode, savedZoom via zoom, savedMicMuted, selectedSpeed, savedDurationIndex, isBeautyOn) are restored in onDestroyView. Every
        // setter changed in this branch needs a matching restore there.
        if (sessionType == SessionType.GALLERY_SESSION) {
            // Store the camera state to restore it when the gallery session ends.
            val vm = viewModel
            // Only a capture mode that exists is saved. Without one, savedCaptureMode keeps its
            // earlier value for the restore.
            val savedMode = vm.captureModeEvent.value
            if (savedMode != null) {
                vm.savedCaptureMode = savedMode.content
            }
            // The gallery session starts in the default capture mode.
            vm.captureModeEvent.value = SingleEvent(vm.getDefaultCaptureMode())
            // Both the gesture handler's shared zoom level and the controller are reset to 0, so
            // pinch zoom starts from zero.
            CameraGesturesView.ScaleHandler.zoomLevel = 0f
            vm.cameraHolder.provide().setZoom(0f)
            // Resetting the remaining camera settings runs on the IO dispatcher.
            vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                ResetCameraSettingsCoroutine(vm).run()
            }
            vm.savedMicMuted = vm.isMicMuted()
            // The current mute state is saved first, and then the mic is unmuted for the session.
            vm.micMuted.value = false
            val speed = vm.videoRecordSpeed.value
            // When videoRecordSpeed has no value, DEFAULT_CAMERA_SPEED is saved, so the restore in onDestroyView never writes
            // null.
            vm.selectedSpeed = speed ?: CameraViewModel.DEFAULT_CAMERA_SPEED
            vm.videoRecordSpeed.value = CameraViewModel.DEFAULT_CAMERA_SPEED
            // indexOf returns -1 when the current maxDuration value is not in videoDurations; the saved index then
            // falls back to 0.
            vm.savedDurationIndex = vm.config.videoDurations.indexOf(vm.maxDuration.value).takeIf { it >= 0 } ?: 0
            // videoDurations[0] throws if videoDurations is empty. The gallery session always starts with the first
            // entry.
            val duration = vm.config.videoDurations[0]
            // The first duration is written to the config, the session camera and the maxDuration
            // LiveData, so all three agree.
            vm.config.maxRecordedTotalVideoDurationMs = duration
            vm.sessionCamera.setMaxDurationMs(duration)
            vm.maxDuration.value = duration
            // If beautification is on, its effect is applied again right away.
            vm.isBeautyOn = vm.isBeautyEnabled()
            if (vm.isBeautyOn) {
                vm.arEffectHandler.beautyEffect?.let(vm.arEffectHandler::applyBeautyEffect)
            }
        } else {
            // Outside a gallery session, the fragment references the two pickers hold are cleared,
            // the default effect is selected, and the effect list starts loading.
            val vm = viewModel
            val reference = WeakReference<Fragment>(this)
            vm.galleryPicker.clearReference(reference)
            vm.musicPicker.clearReference(reference)
            val scope = vm.viewModelScope
            val handler = vm.arEffectHandler
            Log.d("CameraAREffectHandler", "prepareData")
            LoggerHolder.logger?.log("CameraAREffectHandler", "prepareData")
            handler.selectedEffect = handler.getDefaultEffect()
            // observeForever keeps the handler's observer registered without regard to this
            // fragment's lifecycle.
            handler.arEffectsRepository.effectsLiveData.observeForever(handler.effectsObserver)
            // prepareData runs in viewModelScope.
            scope.launch { handler.prepareData() }
        }

        // Set after the branches above, and again in onResume.
        viewModel.isGallerySession = sessionType == SessionType.GALLERY_SESSION
        val vm = viewModel
        // excludedVideos keeps the records that existed when a gallery session started; outside one it is
        // empty.
        vm.excludedVideos = if (vm.isGallerySession) vm.recordingTimeline.segments else emptyList()
        // Recomputes the screen state after the session setup.
        vm.updateUiState()
    }

    /**
     * For a gallery session, undoes what onCreate changed: effects, capture mode, zoom, mic,
     * speed, duration and beautification. In every case it then releases the player, pauses the
     * camera and detaches the overlay.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (sessionType == SessionType.GALLERY_SESSION) {
            val vm = viewModel
            val handler = vm.arEffectHandler
            Log.d("CameraAREffectHandler", "Restore effects")
            LoggerHolder.logger?.log("CameraAREffectHandler", "Restore effects")
            // The filter is cleared before the saved LUT and mask are applied again.
            handler.effectPlayerProvider.provide().setFilter(null)
            handler.applyLutEffect(handler.savedLutEffect)
            handler.applyEffect(handler.savedMaskEffect)
            handler.selectedEffect = CheckableArEffect(handler.savedLutEffect, true).arEffect
            // The LUT change is published and the effect list refreshed so the UI shows the
            // restored selection.
            handler.notifyChanges()
            handler.updateEffectList()
            // Restores the capture mode saved in onCreate.
            vm.captureModeEvent.value = SingleEvent(vm.savedCaptureMode)
            // The shared gesture zoom level and the controller get the zoom recorded before the
            // session.
            CameraGesturesView.ScaleHandler.zoomLevel = vm.savedZoom.toFloat()
            vm.cameraHolder.provide().setZoom(vm.savedZoom.toFloat())
            // Mute state and speed go back to the values saved in onCreate.
            vm.micMuted.value = vm.savedMicMuted
            vm.videoRecordSpeed.value = vm.selectedSpeed
            // savedDurationIndex indexes the same videoDurations list, so videoDurations must still hold that index when the view is
            // destroyed.
            val duration = vm.config.videoDurations[vm.savedDurationIndex]
            // The duration is written to the same three places as in onCreate.
            vm.config.maxRecordedTotalVideoDurationMs = duration
            vm.sessionCamera.setMaxDurationMs(duration)
            vm.maxDuration.value = duration
            // isBeautyOn was taken from vm.isBeautyEnabled() in onCreate, so this restore runs only if the same
            // condition held when the session began.
            if (vm.isBeautyOn) {
                vm.applyBeautification(vm.beautyIntensity)
            }
        }
        val vm = viewModel
        // The media player is released and the camera paused whenever the view is destroyed,
        // gallery session or not.
        vm.mediaPlayerControls.release()
        vm.cameraHolder.provide().pauseCamera()
        // Removes the observeForever registration made in onViewCreated.
        vm.pipLayouts.removeObserver(vm.selectedItemObserver)
        // The overlay is removed from rootLayout along with the view.
        binding.rootLayout.removeView(binding.cameraOverlay)
    }

    /**
     * Drops both host references so a detached fragment keeps none.
     */
    override fun onDetach() {
        super.onDetach()
        callback = null
        galleryResultHandler = null
    }

    override fun onPause() {
        val binding = binding
        val parentView: ViewGroup = binding.rootLayout
        // The focus view is removed before super.onPause, matching the add in onResume, which
        // comes before super.onResume.
        parentView.removeView(focusViewProvider.view(requireContext()))
        super.onPause()
        Log.d("CameraFragment", "CameraFragment - onPause")
        LoggerHolder.logger?.log("CameraFragment", "CameraFragment - onPause")
        // The preview and overlay are hidden while the fragment is not resumed.
        binding.surfaceView.visibility = View.GONE
        binding.cameraOverlay.visibility = View.GONE
        val vm = viewModel
        val controller = vm.cameraHolder.provide()
        // The camera is closed and auto-start turned off, so it does not restart in the
        // background.
        controller.closeCamera()
        controller.setAutoStart(false)
        vm.isCameraActive.value = false
        // A recording in ModeB is stopped when the fragment pauses.
        val mode = viewModel.captureModeEvent.value
        // A null mode never matches, so stopVideoRecording() runs only for ModeB.
        if (mode?.content == ModeType.ModeB.INSTANCE) {
            viewModel.stopVideoRecording()
        }
    }

    override fun onResume() {
        val binding = binding
        val parentView: ViewGroup = binding.rootLayout
        // The focus view is added again for each resume, since onPause removes it.
        parentView.addView(focusViewProvider.view(requireContext()))
        super.onResume()
        Log.d("CameraFragment", "CameraFragment - onResume")
        LoggerHolder.logger?.log("CameraFragment", "CameraFragment - onResume")
        // Set again on each resume.
        viewModel.isGallerySession = sessionType == SessionType.GALLERY_SESSION
        // return@run skips the OnEffectActivatedCoroutine launch when currentEffect is a ScanEffect and gallery permission is held. A ScanEffect
        // without permission falls through to the BasicEffect check, which it does not match.
        run {
            // A ScanEffect only loads green screen resources. The activation coroutine runs only
            // for a BasicEffect.
            if (viewModel.currentEffect.value is ScanEffect) {
                if (requireActivity().hasAllPermissions(IconLoader.STORAGE_PERMISSIONS)) {
                    viewModel.requestGreenScreenResources()
                    return@run
                }
            }
            if (viewModel.currentEffect.value is BasicEffect) {
                val vm = viewModel
                val loader = imageLoader
                vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                    OnEffectActivatedCoroutine(vm, loader).run()
                }
            }
        }
        // With media permissions held, the camera opens at once through onState(true). Otherwise
        // the host activity, which must implement CameraPermissionRequestHandler, is asked for
        // them.
        if (requireActivity().hasAllPermissions(IconLoader.MEDIA_PERMISSIONS)) {
            onState(true)
        } else {
            (requireActivity() as CameraPermissionRequestHandler).onCameraPermissionRequested()
        }
        // The preview and overlay are shown again after onPause hid them.
        binding.surfaceView.visibility = View.VISIBLE
        binding.cameraOverlay.visibility = View.VISIBLE
        val vm = viewModel
        // When beautification is enabled, the stored intensity is reapplied to the effect player
        // as brightness.
        if (vm.isBeautyEnabled()) {
            val handler = vm.arEffectHandler
            Log.d("CameraAREffectHandler", "Restore beautification intensity")
            LoggerHolder.logger?.log("CameraAREffectHandler", "Restore beautification intensity")
            handler.effectPlayerProvider.provide().setBrightness(handler.beautificationIntensity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("CameraFragment", "CameraFragment - onViewCreated")
        LoggerHolder.logger?.log("CameraFragment", "CameraFragment - onViewCreated")
        // Built before the overlay setup below, which hands it to the overlay.
        timeLineMode = TimeLineRecorderView.TimeLineMode(viewModel.maxRecordingDurationMs)
        val binding = binding
        // Fixes the preview to a 9:16 ratio only when supportsPreviewAspectFit is set.
        if (viewModel.config.supportsPreviewAspectFit) {
            // The ratio is set on a clone of the root's constraints and then applied back to the
            // root.
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.rootLayout)
            constraintSet.setDimensionRatio(binding.surfaceView.id, "9:16")
            constraintSet.applyTo(binding.rootLayout)
        }

        val vm = viewModel
        val surfaceView = binding.surfaceView
        // The surface lifecycle reaches the view model through SurfaceCallback.
        surfaceView.holder.addCallback(SurfaceCallback(vm))
        val controller = vm.cameraHolder.provide()
        // The controller is configured before any camera is selected: preview view, listener, fps
        // adjust mode, preview size and frame callback.
        controller.setPreviewView(surfaceView)
        controller.setListener(vm.performanceLevelProvider.performanceLevel)
        controller.setAdjustMode(vm.config.cameraFpsMode)
        controller.setPreviewSize(vm.getPreviewSize())
        controller.setFrameCallback(vm.cameraListener)
        // Falls back to the back camera when no facing has been stored.
        controller.selectCamera(vm.cameraFacing.value ?: CameraFacing.BACK)
        vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            SessionUpdateCoroutine(vm).run()
        }
        // Registered with observeForever, so onDestroyView removes it.
        vm.pipLayouts.observeForever(vm.selectedItemObserver)

        val overlay = binding.cameraOverlay
        // All-recording mode and LUT intensity are off here. The other flags come from the config.
        overlay.supportsAllRecordingMode = false
        overlay.supportsFlashlight = viewModel.config.supportsFlashlight
        overlay.supportsMuteMic = viewModel.config.supportsMuteMic
        overlay.supportsPip = viewModel.isPipSupported()
        overlay.supportsMultiRecords = viewModel.config.supportsMultiRecords
        overlay.supportsSpeedRecording = viewModel.config.supportsSpeedRecording
        overlay.supportsSwitchFacing = viewModel.config.supportsSwitchFacing
        // Picture-in-picture records its own audio, so external music is not available with it.
        overlay.supportsExternalMusic = viewModel.config.supportsExternalMusic && !viewModel.isPipSupported()
        overlay.supportsAudioForPhoto = viewModel.config.supportsAudioForPhoto
        // The gallery entry needs config support and availability, and it is hidden in a gallery
        // session.
        val galleryAvailable = viewModel.config.supportsGallery && viewModel.isGalleryAvailable()
        overlay.supportsGallery = galleryAvailable && sessionType != SessionType.GALLERY_SESSION
        overlay.supportsMaxDurationSwitcher = viewModel.config.supportsVideoDurationSwitcher
        overlay.lutIntensityEnabled = false
        // Evaluated right away. The same handler instance goes to the overlay and to every
        // throttled listener below.
        val intervalHandler = lazy(CameraUseCaseProvider(this))
        overlay.setActionPerIntervalHandler(intervalHandler.value)
        val overlayBinding = overlay.cameraOverlayBinding
        overlayBinding.closeEffectsButton.setThrottledOnClickListener(intervalHandler.value, switchCameraClick(this))
        overlayBinding.musicButton.setThrottledOnClickListener(intervalHandler.value, FlashlightClickListener(this))
        overlayBinding.flipButton.setThrottledOnClickListener(intervalHandler.value, ToggleClickListener(this))
        overlay.musicIconView.setThrottledOnClickListener(intervalHandler.value, PickMusicClickListener(this))
        overlayBinding.recordButtonIcon.setThrottledOnClickListener(intervalHandler.value, TrackDeleteClickListener(this))
        overlayBinding.speedButton.setThrottledOnClickListener(intervalHandler.value, GreenScreenDialogLauncher(this, overlay))
        overlayBinding.flashButton.setThrottledOnClickListener(intervalHandler.value, BeautificationClickHandler(this, overlayBinding))
        overlayBinding.beautyButton.setThrottledOnClickListener(intervalHandler.value, ResetClickHandler2(this))
        overlayBinding.timerButton.setThrottledOnClickListener(intervalHandler.value, StopClickHandler(this))
        // This one listener is plain, not throttled.
        overlayBinding.tabTitle.setOnClickListener(VideoDurationToggleListener(this))
        overlayBinding.muteMicIcon.setThrottledOnClickListener(intervalHandler.value, DeleteLastVideoClickListener(this, overlay))

        val tabLayout = overlayBinding.tabLayout
        // Removes each tab's tooltip.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (tab != null) {
                TooltipCompat.setTooltipText(tab.view, null)
            }
        }
        // Old tab listeners are removed before one is added, so recreating the view does not
        // register duplicates.
        tabLayout.clearOnTabSelectedListeners()
        // Tab selections go to RecordModeSelectedListener.
        tabLayout.addOnTabSelectedListener(TabSelectedAdapter(RecordModeSelectedListener(this)))
        val captureMode = viewModel.captureModeEvent.value
        // The listener is attached before this select, so it receives the initial selection: tab 1
        // for ModeA, tab 0 otherwise.
        tabLayout.getTabAt(if (captureMode?.content == ModeType.ModeA.INSTANCE) 1 else 0)?.select()

        // The record text and the gallery button get their own click handlers.
        overlayBinding.recordText.setThrottledOnClickListener(intervalHandler.value, StaticViewClickHandler(this))
        val backView = overlayBinding.galleryButton
        backView.setThrottledOnClickListener(intervalHandler.value, ResetViewClickHandler(this))
        val galleryBtn = overlayBinding.greenScreenButton
        // In a gallery session the green screen button is hidden, external music is turned off and
        // hidden, and the gallery button shows a close icon.
        if (sessionType == SessionType.GALLERY_SESSION) {
            galleryBtn.visibility = View.GONE
            Log.d("CameraOverlayView", "hideAudioContainer")
            LoggerHolder.logger?.log("CameraOverlayView", "hideAudioContainer")
            overlay.supportsExternalMusic = false
            overlay.updateMusicTrackVisibility(false)
            overlay.cameraOverlayBinding.galleryButton.setImageResource(R.drawable.ic_camera_close)
        }
        // Bound in every session, even when the button is hidden.
        galleryBtn.setThrottledOnClickListener(intervalHandler.value, CameraPermissionClickListener(this))
        overlayBinding.lutButton.setThrottledOnClickListener(intervalHandler.value, SpeedClickListener(this))
        val timerBtn = overlayBinding.confirmButton
        timerBtn.setThrottledOnClickListener(intervalHandler.value, TimerButtonClickHandler(this, overlayBinding))
        overlayBinding.pipButton.setThrottledOnClickListener(intervalHandler.value, ResetClickHandler(this))
        val configViewerBinding = overlay.viewCameraConfigViewerBinding
        overlayBinding.beautyText.setThrottledOnClickListener(intervalHandler.value, ShowConfigViewerListener(configViewerBinding))
        configViewerBinding.imageView.setThrottledOnClickListener(intervalHandler.value, HideConfigViewerListener(configViewerBinding))

        // Each provider's lazy is evaluated at once and its value passed to the overlay.
        overlay.setRecordingAnimationProvider(lazy(EffectsRepositoryProvider(this)).value)
        overlay.setTimerAnimationProvider(lazy(GalleryStateProvider(this)).value)
        overlay.setTimerUpdateProvider(lazy(ServiceResolver(this)).value)
        overlay.setTimerStateProvider(viewModel.timerSource)
        // The timer stored for timerBtn, if any, becomes the selected timer.
        val timerState = viewModel.timerSource.getTimerFor(timerBtn)
        if (timerState != null) {
            viewModel.selectedTimer.value = timerState
        }
        // The overlay gets the image loader, both formatters and the timeline mode built above.
        overlay.setImageLoader(imageLoader)
        overlay.durationFormatter = galleryDurationFormatter
        overlay.setTimeLineDurationFormatter(timelineDurationFormatter)
        overlay.setTimeLineMode(timeLineMode)

        val closeDescription = overlay.context.getString(R.string.control_description_camera_normal_close)
        backView.setDescription(closeDescription)

        // From here on the overlay reports zoom, recording and timer events to
        // overlayActionCallback.
        overlay.actionCallback = overlayActionCallback

        // Opens the pip settings at most once, and only when pip is supported and the arguments
        // ask for it.
        val pipViewModel = viewModel
        val pip = pipConfig
        // isFirstLaunch is cleared before showing, so the settings dialog opens at most once per view model
        // even when the view is recreated.
        val showPipSettings = if (pipViewModel.isPipSupported() && pip != null && pip.openPipSettings && pipViewModel.isFirstLaunch) {
            pipViewModel.isFirstLaunch = false
            true
        } else {
            false
        }
        if (showPipSettings) {
            showPipSettings()
        }
        val overlayView = binding.cameraOverlay
        // Effect taps in the overlay's list go to checkedEffectCallback.
        overlayView.setCheckedEffectActionCallback(checkedEffectCallback)

        // getContentIfNotHandled consumes the event, so a recreated view does not apply the same
        // gallery event twice.
        viewModel.lastGalleryContent.observe(viewLifecycleOwner) { event ->
            val state = event?.getContentIfNotHandled() ?: return@observe
            // No gallery content: the button gets its default icon and empty description.
            if (state is CameraViewModel.ContentEvent.Empty) {
                val cameraOverlay = binding.cameraOverlay
                val button = cameraOverlay.cameraOverlayBinding.greenScreenButton
                button.background = null
                button.setImageResource(R.drawable.ic_default)
                button.setContentDescription(R.string.titled_image_icon_cd_empty)
            } else if (state is CameraViewModel.ContentEvent.Content) {
                val cameraOverlay = binding.cameraOverlay
                val sourceUri = state.sourceUri
                val button = cameraOverlay.cameraOverlayBinding.greenScreenButton
                button.setImageBackgroundResource(0)
                val loader = imageLoader
                // The newest gallery item is loaded into the button at the overlay's action icon
                // size.
                ImageLoader.ImageLoaderDefaults.loadWithSizeDefaults(loader, button.getImageView(), sourceUri, null, cameraOverlay.actionIconSize.toInt(), false, 220)
                button.setContentDescription(R.string.titled_image_icon_cd_resource)
            }
        }
        // A restored session first clears the stack and the timeline views, so records are not
        // added twice.
        viewModel.restoredSession.observe(viewLifecycleOwner) { event ->
            var session = event?.getContentIfNotHandled() ?: return@observe
            viewModel.recordingTimeline.stack.clear()
            binding.cameraOverlay.cameraOverlayBinding.timeline.removeAllViews()
            // When supportsMultiRecords is false, the session keeps no records.
            if (!viewModel.config.supportsMultiRecords) {
                session = Session(session.type, emptyList(), session.musicTrack)
            }
            // Outside a gallery session the camera records are added back and GALLERY records are
            // deleted. In a gallery session the timeline stays empty.
            if (sessionType != SessionType.GALLERY_SESSION) {
                for (record in session.videoRecords) {
                    if (record.type != EditorMode.GALLERY) {
                        addRecord(record)
                        continue
                    }
                    viewModel.deleteRecording(record)
                }
                // The durations are recomputed once, after all records are handled.
                updateVideoDurations()
            }
            // Beautification follows the last beautyEnabledEvent value, and is off when there is
            // none.
            val beauty = viewModel.beautyEnabledEvent.value
            setBeautyEnabled(if (beauty != null) beauty.content else false)
        }
        viewModel.takePhotoError.observe(viewLifecycleOwner, RecordingErrorMessageObserver(binding, this))
        // Shows the selected track on the music control, updates the player, and rebuilds the
        // timeline mode when the track changes.
        viewModel.selectedTrack.observe(viewLifecycleOwner) { track: TrackData? ->
            val cameraOverlay = binding.cameraOverlay
            val title = track?.title
            var subtitle = track?.artist
            cameraOverlay.selectedMusic = title
            // With descriptions enabled and no subtitle line, title Song and artist Band show as
            // "Song - Band" with an empty subtitle.
            if (cameraOverlay.descriptionEnabled) {
                if (title != null && subtitle != null) {
                    cameraOverlay.musicIconView.setDescriptionGravity(Gravity.START)
                    // Without a subtitle line the artist is shown after the title.
                    if (!cameraOverlay.musicIconView.subtitleAvailable) {
                        cameraOverlay.selectedMusic = title
                        if (subtitle.isNotEmpty()) {
                            cameraOverlay.selectedMusic = "${cameraOverlay.selectedMusic} - $subtitle"
                        }
                        subtitle = ""
                    }
                }
                val musicIconView = cameraOverlay.musicIconView
                // Falls back to the generic music description when no title is set.
                musicIconView.setDescription(cameraOverlay.selectedMusic
                    ?: cameraOverlay.context.getString(R.string.control_description_music))
                // A null artist leaves the subtitle empty.
                cameraOverlay.musicIconView.setSubtitle(subtitle ?: "")
            }
            // The icon and the delete button are updated whether or not descriptions are enabled.
            cameraOverlay.updateMusicIcon()
            cameraOverlay.setTrackDeleteVisibility(track != null)
            val trackViewModel = viewModel
            val player = trackViewModel.mediaPlayerControls
            // Clearing the track stops playback. A new track becomes the player's data source.
            if (track == null) {
                player.stop()
            } else {
                player.setDataSource(track.localUri)
            }
            // The timeline mode is rebuilt only when the track differs from selectedTrackData, since its
            // duration comes from maxRecordingDurationMs.
            val changed = if (trackViewModel.selectedTrackData == track) {
                false
            } else {
                trackViewModel.selectedTrackData = track
                // The record button is updated with muteWithAudioTrack applied only when a track
                // is selected.
                trackViewModel.updateRecordButton(trackViewModel.muteMicConfig.muteWithAudioTrack && track != null)
                true
            }
            // A new timeline mode is built and set on the overlay because maxRecordingDurationMs
            // can change with the track.
            if (changed) {
                timeLineMode = TimeLineRecorderView.TimeLineMode(viewModel.maxRecordingDurationMs)
                binding.cameraOverlay.setTimeLineMode(timeLineMode)
            }
        }
        // Effect errors use the same message observer as photo errors.
        viewModel.effectErrors.observe(viewLifecycleOwner, RecordingErrorMessageObserver(binding, this))
        // A true event shows the headphones hint for picture-in-picture.
        viewModel.pipAudioWarning.observe(viewLifecycleOwner) { event ->
            val show = event?.getContentIfNotHandled() ?: return@observe
            if (show as Boolean) {
                showHint(CameraAlertType.PIP_USE_HEADPHONES)
            }
        }
        // Recorded durations update the overlay through VideoDurationsObserver.
        viewModel.recordedDurations.observe(viewLifecycleOwner, VideoDurationsObserver(binding))
        // The event's content is not used: any unhandled event shows the use-mask hint.
        viewModel.pendingAction.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled() ?: return@observe
            val hintManager = viewModel.dialogPresenter
            val reference = WeakReference(context)
            hintManager.show(
                reference,
                childFragmentManager,
                CameraAlertType.USE_MASK_TO_RECORD_VIDEO,
                false,
                EmptyRecordAction(),
                IdleAction(),
                PlaceholderAction()
            )
        }
        // Debug and status streams each drive one overlay updater.
        viewModel.cameraFps.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(FpsUpdater(binding)))
        viewModel.maxDuration.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(RemainingTimeTextUpdater(binding, this)))
        viewModel.processingTime.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(RenderFpsLogger(binding)))
        viewModel.debugMessages.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(CameraInfoTextUpdater(binding)))
        viewModel.previewSize.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(CaptureInfoUpdater(binding)))
        viewModel.isRecording.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(RecordingStateListener(binding)))
        viewModel.recordingProgress.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(RecordedLengthListener(binding, this)))
        viewModel.captureModeEvent.observe(viewLifecycleOwner, RecordModeObserver(binding))
        // Each effect change updates usesTouches, makes a ScanEffect switch to the front camera,
        // and runs the activation coroutine.
        viewModel.currentEffect.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter { actionProvider: EffectBase ->
            usesTouches = actionProvider.effectInfo.usesTouches
            if (actionProvider is ScanEffect) {
                viewModel.setCameraFacing(CameraFacing.FRONT)
            }
            val providerViewModel = viewModel
            val loader = imageLoader
            providerViewModel.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                OnEffectActivatedCoroutine(providerViewModel, loader).run()
            }
            Unit
        })
        // Resources reach the dialog only when it exists and is visible. Otherwise this update is
        // dropped.
        viewModel.greenScreenResources.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter { items: List<CheckableSimpleGalleryResource> ->
            val dialog = findGreenScreenDialog()
            if (dialog != null) {
                val message = "setMediaResources count = ${items.size}"
                Log.d("GreenScreenDialog", message)
                LoggerHolder.logger?.log("GreenScreenDialog", message)
                if (dialog.isVisible) {
                    // The first item is always present, so one item means no media.
                    val isEmpty = items.size <= 1
                    dialog.binding.greenScreenEmptyTextView.visibility =
                        if (isEmpty) View.VISIBLE else View.INVISIBLE
                    dialog.binding.greenScreenEffectsView.visibility =
                        if (!isEmpty) View.VISIBLE else View.GONE
                    // The list is submitted to the dialog's adapter.
                    dialog.effectsAdapter.value.submitList(items)
                    // shouldScroll is a one-time flag: the first list after it is set triggers
                    // invalidatePosition, then it is cleared.
                    if (dialog.shouldScroll) {
                        dialog.invalidatePosition(items)
                        dialog.shouldScroll = false
                    }
                }
            }
            Unit
        })
        // When the maximum duration is reached, NoSpaceLeftObserver handles it.
        viewModel.maxDurationReached.observe(viewLifecycleOwner, NoSpaceLeftObserver(binding))
        // Photo launch progress is passed to the host's progress indicator.
        viewModel.photoLaunchState.observe(viewLifecycleOwner) { event ->
            val enabled = event?.getContentIfNotHandled() ?: return@observe
            callback?.onProgressVisible(enabled as Boolean)
        }
        // Capture errors go to CameraErrorObserver.
        viewModel.captureErrors.observe(viewLifecycleOwner, CameraErrorObserver(binding))
        val currentBinding = this.binding
        viewModel.isMaskApplied.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(MaskAppliedConsumer(currentBinding)))
        viewModel.isColorEffectApplied.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(ColorEffectAppliedHandler(currentBinding)))
        viewModel.isGreenScreenEnabled.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(OverlayMaskConsumer(currentBinding)))
        // Screen state changes are handled by CameraStateObserver.
        viewModel.screenState.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(CameraStateObserver(currentBinding, this)))
        // These observers receive the fragment itself, so they can call back into it.
        viewModel.beautyEnabledEvent.observe(viewLifecycleOwner, BooleanObserver<Any>(this))
        viewModel.recordingFinished.observe(viewLifecycleOwner, RecordingModeObserver<Any>(this))
        viewModel.recordedClip.observe(viewLifecycleOwner, CameraResultObserver<Any>(this))
        viewModel.photoResult.observe(viewLifecycleOwner, PhotoPreviewObserver<Any>(this))
        viewModel.cameraFacing.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(CameraFacingHandler(currentBinding)))
        viewModel.videoRecordSpeed.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(RecordingSpeedListener(currentBinding)))
        viewModel.isFlashlightEnabled.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(OverlayVisibilityObserver(currentBinding)))
        viewModel.micMuted.observeAsLiveData().observe(viewLifecycleOwner, FunctionObserverAdapter(MuteMicConsumer(currentBinding)))

        // A restored session checks the audio track from the arguments through setAudioTrack.
        if (sessionType == SessionType.RESTORED_SESSION) {
            setAudioTrack(requireArguments().getParcelable("EXTRA_AUDIO_TRACK_DATA"))
        }
        // Maps the stored record speed back to an overlay option.
        val speed = viewModel.recordSpeed
        // Falls back to X1 when no option's speed equals the current speed.
        val speedOption = SpeedOption.values().firstOrNull { it.speed == speed }
        // The overlay shows the option found for the stored speed.
        overlayView.setSpeed(speedOption ?: SpeedOption.X1)
        // Gestures are connected after the overlay has its action callbacks.
        overlayView.setCameraGestureCallback(gesturesCallback)

        // Keep-screen-on follows whether the camera is active.
        viewModel.isCameraActive.observe(viewLifecycleOwner) { active: Boolean ->
            callback?.onKeepScreenOn(active)
        }
        // maskColor sets the root background.
        viewModel.maskColor.observe(viewLifecycleOwner) { color: Int ->
            binding.rootLayout.setBackgroundColor(color)
        }
        // The host is told to show the container only after all setup is done.
        callback?.showFragmentContainer()
    }

    /**
     * Always returns true, so the back press is reported as consumed. A recording is stopped, a
     * photo in progress blocks the press, a non-Normal screen state is recomputed, and otherwise
     * the session is left or the user is asked first.
     */
    fun handleBackPress(): Boolean {
        // Checks run in order. videoState of type VideoRecordingState.Recording wins over everything else.
        if (viewModel.videoState is VideoRecordingState.Recording) {
            // Stopping the recording is the only effect of this press.
            viewModel.stopVideoRecording()
        } else if (viewModel.photoState != CameraViewModel.PhotoCaptureState.Capturing) {
            // Any non-Normal state, such as open pip settings, is recomputed through onInsetsReady
            // instead of leaving.
            if (viewModel.screenState.value !is CameraUiState.Normal) {
                onInsetsReady()
            } else if (sessionType == SessionType.GALLERY_SESSION) {
                // With no new videos the gallery session closes at once. Otherwise the reset
                // dialog asks first, and its onCancel deletes them.
                if (viewModel.getUnselectedVideos().isEmpty()) {
                    parentFragmentManager.popBackStack()
                } else {
                    CameraResetGalleryDialogFragment().show(childFragmentManager, "ResetGallerySessionDialog")
                }
            } else if (!viewModel.recordingTimeline.isEmpty()) {
                // Recorded clips would be lost, so the exit dialog asks first.
                showExitDialog()
            } else if (viewModel.recordingTimeline.isEmpty()) {
                // An empty timeline leaves without asking: the callback is disabled, the session
                // cleared, and ResultObserver is told true.
                backPressedCallback.isEnabled = false
                viewModel.clearLastSession()
                viewModel.sessionCleared.observe(viewLifecycleOwner, ResultObserver<Any>(this, true))
            } else {
                showExitDialog()
            }
        }
        return true
    }

    /**
     * Updates the beauty button. Enabling applies the beauty effect, and disabling cancels
     * beautification on the IO dispatcher.
     */
    fun setBeautyEnabled(enabled: Boolean) {
        val overlay = binding.cameraOverlay
        overlay.beautyEnabled = enabled
        overlay.updateBeautyButton()
        val vm = viewModel
        if (enabled) {
            val handler = vm.arEffectHandler
            Log.d("CameraAREffectHandler", "Apply beautification")
            LoggerHolder.logger?.log("CameraAREffectHandler", "Apply beautification")
            val beautyName: String? = handler.configName
            // The effect is applied only when configName is not blank and a beauty effect is
            // loaded.
            if (!(beautyName == null || beautyName.isBlank())) {
                val beautyEffect: ArEffect? = handler.beautyEffect
                if (beautyEffect != null) {
                    handler.applyBeautyEffect(beautyEffect)
                }
            }
        } else {
            // Cancelling runs in viewModelScope, so it finishes even if the view goes away.
            vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                CancelBeautificationCoroutine(vm).run()
            }
        }
    }

    fun setSecondaryControlsEnabled(enabled: Boolean) {
        val vm = viewModel
        // A null recordingProgress value is not 0, so the controls are toggled in that case too. Disabled
        // controls are dimmed to 0.3 alpha.
        val applies = vm.isPipSupported() && vm.recordingProgress.value != 0
        // Only the flip button is affected, and nothing changes when pip is not supported.
        if (applies) {
            val overlayBinding = binding.cameraOverlay.cameraOverlayBinding
            overlayBinding.flipButton.isClickable = enabled
            overlayBinding.flipButton.alpha = if (enabled) 1.0f else 0.3f
        }
    }

    /**
     * Checks a track and applies it. A null track clears the track. A track that cannot be read
     * and has no storage permission is cleared. A track that fails validation is left out with a
     * message.
     */
    fun setAudioTrack(track: TrackData?) {
        var isReadable = false
        val trackUri = track?.localUri
        // Only file uris are checked for readability. Other uris count as unreadable and need
        // storage permission.
        if (trackUri != null && trackUri.isFileUri()) {
            isReadable = trackUri.toFile().canRead()
        }
        if (track != null) {
            // Without readable access or permission the track is cleared instead of rejected, so
            // no message is shown.
            if (!isReadable && !requireActivity().hasAllPermissions(IconLoader.STORAGE_PERMISSIONS)) {
                viewModel.applyTrack(null)
                return
            }
            val validator = viewModel.trackValidator
            // minRecordedChunkVideoDurationMs is passed to the validator as its maximum duration.
            val maxDuration = viewModel.config.minRecordedChunkVideoDurationMs
            val result = validator.getFrameIndex(track.localUri, maxDuration)
            // Only result 6 accepts the track. Any other value shows the message from trackValidationMessage, if
            // there is one, and leaves the current track unchanged.
            if (result != 6) {
                // trackValidationMessage maps the result to a message, or null for none.
                val message = trackValidationMessage(result, requireContext())
                if (message != null) {
                    IconLoader.showMessage(binding.rootLayout, message)
                }
                return
            }
            // The track is applied only after it passes validation.
            viewModel.applyTrack(track)
            return
        }
        viewModel.applyTrack(null)
    }

    /**
     * Added with the same tag and back-stack name, so back removes it.
     */
    fun showHandsFreeDialog(dialog: HandsFreeFragment) {
        childFragmentManager.beginTransaction()
            .add(dialog, "HandsFreeDialog")
            .addToBackStack("HandsFreeDialog")
            .commit()
    }

    /**
     * Builds the record-first message from the minimum total duration. toSeconds truncates, so
     * 2500 ms becomes 2 and 3000 ms becomes 3, and the seconds go into the inner string and that
     * into the outer one.
     */
    fun getRecordFirstVideoMessage(): String {
        val minDuration = viewModel.config.minRecordedTotalVideoDurationMs
        val seconds = TimeUnit.MILLISECONDS.toSeconds(minDuration)
        val durationMessage = MessageFormat.format(getString(R.string.message_record_video_duration), seconds)
        return String.format(getString(R.string.message_record_first_video), durationMessage)
    }

    fun updateVideoDurations() {
        val records = viewModel.getUnselectedVideos()
        val durations = records.map { it.getDuration() }
        val vm = viewModel
        // The camera is moved to the timeline's total duration, so playback or recording continues
        // from the end.
        vm.cameraHolder.provide().seekTo(vm.recordingTimeline.totalDuration)
        // The overlay shows one duration for each unselected video.
        binding.cameraOverlay.setVideoDurations(durations)
        // With no unselected videos left, the secondary controls are enabled again.
        if (records.isEmpty()) {
            setSecondaryControlsEnabled(true)
        }
    }

    /**
     * Saves the mode in pendingMode, turns off the flashlight, and starts the gallery picker with
     * a request bundle built for that mode. The result reaches galleryResultHandler either through
     * a UI flow or directly.
     */
    fun openGallery(mode: EditorLaunchMode) {
        val message = "openGallery = $mode"
        Log.d("CameraFragment", message)
        LoggerHolder.logger?.log("CameraFragment", message)
        pendingMode = mode
        viewModel.setFlashlightEnabled(false)
        val vm = viewModel
        val context = requireContext()
        val bundleFlag = extraBundle.getBoolean("EXTRA_USE_EDITOR_V2")
        // Only NORMAL and GREEN_SCREEN build a request bundle; every other mode sends an empty Bundle.
        val bundle = when (mode) {
            // NORMAL allows video and image up to maxGalleryItems. GREEN_SCREEN allows one image.
            // Both carry the editor flag from extraBundle.
            EditorLaunchMode.NORMAL -> Params(mode, listOf(CaptureMode.Video, CaptureMode.Image), vm.maxGalleryItems, 1, emptyList(), bundleFlag).toBundle()
            EditorLaunchMode.GREEN_SCREEN -> Params(mode, listOf(CaptureMode.Image), 1, 1, emptyList(), bundleFlag).toBundle()
            else -> Bundle(0)
        }
        // The picker either asks for UI with an intent or returns content right away. A null
        // result is logged.
        when (val result = vm.galleryPicker.start(context, bundle)) {
            is PickerContract.PickResult.RequestUi<*> -> {
                // handleResult gets the fragment only through a WeakReference.
                val reference = WeakReference<Fragment>(this)
                val intent = result.intent
                // A null uri list is passed to the handler as an empty list.
                viewModel.galleryPicker.handleResult(reference, intent) { uris: List<Uri>? ->
                    galleryResultHandler?.onItemsSelected(pendingMode, uris ?: emptyList())
                }
            }
            is PickerContract.PickResult.Content<*> -> {
                // Immediate content is dropped when no handler is attached.
                val handler = galleryResultHandler
                if (handler != null) {
                    @Suppress("UNCHECKED_CAST")
                    val uris = result.content as List<Uri>?
                    handler.onItemsSelected(pendingMode, uris ?: emptyList())
                }
            }
            // A null result is only logged.
            null -> {
                Log.w("CameraFragment", "Unhandled state - null", null)
                LoggerHolder.logger?.log("CameraFragment", "Unhandled state - null")
            }
            else -> {}
        }
    }

    /**
     * The sheet is added to the back stack and the screen state set to PipSettingsOpen, so
     * handleBackPress treats back as a state change.
     */
    fun showPipSettings() {
        childFragmentManager.beginTransaction()
            .add(PipSettingsFragment(), "PipSettingsDialog")
            .addToBackStack("PipSettingsDialog")
            .commit()
        // Going into this state makes back recompute the state instead of leaving.
        viewModel.handleState(CameraUiState.PipSettingsOpen())
    }

    /**
     * Both insets readiness and the other calls here go through updateUiState.
     */
    override fun onInsetsReady() {
        viewModel.updateUiState()
    }

    /**
     * Returns null when no fragment has that tag or when it is another type.
     */
    internal fun findGreenScreenDialog(): GreenScreenDialog? {
        val fragment = childFragmentManager.findFragmentByTag("GreenScreenDialog")
        return fragment as? GreenScreenDialog
    }

    /**
     * When permissions change, the green screen resources are requested again, and the
     * greenScreenResources observer updates the visible dialog.
     */
    override fun onPermissionsUpdated() {
        viewModel.requestGreenScreenResources()
    }

    /**
     * Holds the effect type ids and the factory whose argument keys match the lazy readers above.
     */
    companion object {
        /**
         * Compared with arEffect.typeId and with the overlay's getEffectTypeId. Other ids match no
         * branch in this class.
         */
        private const val TYPE_COLOR_EFFECT = 1000
        private const val TYPE_MASK = 1001

        /**
         * The keys match sessionType, pipConfig, extraBundle and the restored-session audio track.
         * Null audio, pip config or bundle are allowed.
         */
        fun newInstance(
            audioTrack: TrackData?,
            pipConfig: PipConfig?,
            sessionType: SessionType,
            bundle: Bundle?
        ): CameraFragment {
            val fragment = CameraFragment()
            // The session type is stored as a Serializable and read back by sessionType's cast.
            fragment.arguments = bundleOf(
                "EXTRA_AUDIO_TRACK_DATA" to audioTrack,
                "EXTRA_PICTURE_IN_PICTURE_CONFIG" to pipConfig,
                "EXTRA_SESSION_TYPE" to sessionType,
                "EXTRA_BUNDLE" to bundle
            )
            return fragment
        }
    }

    /**
     * goNext sends records to onRecordsSelected or onVideoRecordsSelected depending on
     * viewModel.opensEditorDirectly, and to onEditorVideosSelected in a gallery session.
     */
    interface Callback : GalleryPermissionRequestHandler, CameraPermissionRequestHandler {
        /**
         * Gets all timeline segments and the selected track when opensEditorDirectly is true.
         */
        fun onRecordsSelected(records: List<MediaClip>, audioTrack: TrackData?)

        /**
         * Driven by photoLaunchState events.
         */
        fun onProgressVisible(show: Boolean)

        /**
         * Gets the same segments and track when opensEditorDirectly is false.
         */
        fun onVideoRecordsSelected(records: List<MediaClip>, audioTrack: TrackData?)

        /**
         * Called once at the end of onViewCreated.
         */
        fun showFragmentContainer()

        /**
         * Follows isCameraActive, which onState sets true and onPause sets false.
         */
        fun onKeepScreenOn(enabled: Boolean)

        /**
         * Gets the unselected videos when a gallery session ends with enough recorded.
         */
        fun onEditorVideosSelected(records: ArrayList<MediaClip>)
    }
}

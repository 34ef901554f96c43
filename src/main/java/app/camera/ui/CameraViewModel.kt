package app.camera.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.util.Log
import android.util.Size
import android.view.View
import android.animation.Animator
import android.animation.ValueAnimator
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.alert.DialogPresenter
import app.background.EffectBase
import app.background.ImageLoader
import app.camera.alert.FragmentDialogLauncher
import app.camera.settings.CheckableSimpleGalleryResource
import app.dispatch.DispatcherHolder
import app.dispatch.PerformanceLevelProvider
import app.effects.ui.EditorViewModelHost
import app.effects.ui.PositionResolver
import app.effects.ui.TrackData
import app.effects.ui.UriProvider
import app.pip.CameraAREffectHandler
import app.pip.CheckableThumbsHolder
import app.pip.SelectionProvider
import app.pip.ThumbnailBinder
import app.session2.Session
import app.ui2.PickerContract
import com.fenriro.sdk.core.effects.CheckableArEffect
import gallery.ExportWorker
import gallery.GalleryMediaData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.background.AspectRatioProvider
import app.background.BitmapRepository
import app.background.EditorMode
import app.camera.AudioSourceType
import app.camera.CameraCallback
import app.camera.CameraFacing
import app.camera.CameraHolder
import app.camera.RecordedVideoInfo
import app.camera.settings.CameraConfigGroup
import app.camera.settings.ConfigIcon
import app.camera.settings.CameraMuteMicConfig
import app.camera.settings.PipSourceParams
import app.camera.settings.VideoRecordingTimeline
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.effects.ui.CheckableData
import app.effects.ui.MediaPlayerControls
import app.media5.MediaClip
import app.media5.MediaDurationReader
import app.media5.MediaFileNameHelper
import app.media5.RecordingParams
import app.media5.VideoCodec
import app.pictureinpicture.PictureInPictureSourceParams
import app.pip.CameraConfig
import app.pip.RecorderControl
import app.pip.ThumbnailProvider
import app.pip.TimerEntry
import app.pip.TimerSource
import app.recording2.SessionCamera
import app.ui2.AnimationListener
import app.ui2.ScaleFactor
import app.ui2.SingleEvent as Event
import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView
import com.fenriro.sdk.cameraui.domain.TakePhotoNoTimeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.LoggerHolder
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import kotlin.math.min

/**
 * The camera screen's recording: clips at a speed onto the timeline, the timer's countdown before
 * one, and the session that hands the clips on. The engine's events come on its threads and are
 * handled on the main thread.
 */
class CameraViewModel(
    val config: CameraConfig,
    val timerSource: TimerSource,
    val timerController: RecorderControl,
    private val predefinedPictureInPictureVideo: PictureInPictureSourceParams,
    application: Application,
    val sessionCamera: SessionCamera,
    val mediaPlayerControls: MediaPlayerControls,
    private val resolutionCalculator: ResolutionCalculator,
    private val resolutionProvider: ResolutionProvider,
    private val aspectRatioProvider: AspectRatioProvider,
    val muteMicConfig: CameraMuteMicConfig,
    videoDurationReader: MediaDurationReader,
    val cameraHolder: CameraHolder,
    val arguments: Bundle,
    private val mediaFileNameHelper: MediaFileNameHelper,
    private val thumbnailProvider: ThumbnailProvider,
    val arEffectHandler: CameraAREffectHandler,
    val dialogPresenter: DialogPresenter,
    val trackValidator: PositionResolver,
    val resetDialogLauncher: FragmentDialogLauncher,
    val performanceLevelProvider: PerformanceLevelProvider,
    val musicPicker: PickerContract<TrackData, Fragment>,
    val galleryPicker: PickerContract<List<Uri>, Fragment>,
    private val editorViewModelHost: EditorViewModelHost,
    val exportWorker: ExportWorker,
    val thumbsHolder: CheckableThumbsHolder,
    // The timer button's opener of the hands-free sheet.
    val thumbnailBinder: ThumbnailBinder,
    // The capture modes that the screen offers.
    private val selectionProvider: SelectionProvider,
    // Turns a photo into a clip.
    private val bitmapRepository: BitmapRepository,
    // The most gallery items that the screen's gallery button picks.
    val maxGalleryItems: Int = Int.MAX_VALUE
) : AndroidViewModel(application) {

    private var recordedProgress = 0
    // The length of the clip being recorded at which it stops by itself; 0 for none.
    var autoStopDuration = 0L
    var timerEnabled = false
    private var maxRecordingByStorageMs = 0L

    val isRecordingWithoutMaskEnabled by lazy(LazyThreadSafetyMode.NONE) {
        arguments.getBoolean("ENABLE_RECORDING_WITHOUT_MASK", true)
    }

    init {
        // A positive session limit wins. This must run before maxDuration below reads the config.
        val sessionDuration = sessionCamera.getMaxDurationMs()
        if (sessionDuration != null && sessionDuration > 0L) {
            config.maxRecordedTotalVideoDurationMs = sessionDuration
        }
    }

    // This must be assigned before maxRecordingDurationMs runs, since it reads pipVideo.
    val pipVideo: PipSourceParams?

    init {
        val pipUri = predefinedPictureInPictureVideo.uri
        var video: PipSourceParams? = null
        // Pip is used only for a non-empty uri whose duration can be read. Any read failure
        // leaves pipVideo null, which disables pip for the whole screen.
        if (pipUri != Uri.EMPTY) {
            try {
                val duration = videoDurationReader.getUriDurationMillis(getApplication<Application>(), pipUri, null)
                video = PipSourceParams(predefinedPictureInPictureVideo, duration)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Cannot extract duration", e)
                LoggerHolder.logger?.log(TAG, "Cannot extract duration")
            } catch (e: IOException) {
                Log.w(TAG, "Cannot extract duration", e)
                LoggerHolder.logger?.log(TAG, "Cannot extract duration")
            }
        }
        pipVideo = video
    }

    val recordingTimeline = VideoRecordingTimeline(config.minRecordedTotalVideoDurationMs)
    val maxDuration = MutableLiveData<Long>(config.maxRecordedTotalVideoDurationMs)

    val screenState = MutableLiveData<CameraUiState>()
    val photoResult = MutableLiveData<Event<Bitmap>>()
    val recordingFinished = MutableLiveData<Event<Unit>>()
    val takePhotoError = MutableLiveData<Event<Exception>>()
    val maxDurationReached = MutableLiveData<Event<Unit>>()
    val captureErrors = MutableLiveData<Event<Throwable>>()
    val videoRecordSpeed = MutableLiveData<ScaleFactor>(DEFAULT_CAMERA_SPEED)
    val cameraFacing = MutableLiveData(if (config.isStartFrontFacingFirst) CameraFacing.FRONT else CameraFacing.BACK)
    val micMuted = MutableLiveData<Boolean>(false)
    val recordedDurations = MutableLiveData<Event<List<Long>>>()
    val previewSize = MutableLiveData<Pair<Int, Int>>()
    val isRecording = MutableLiveData<Boolean>()
    val recordingProgress = MutableLiveData<Int>(0)
    val selectedTimer = MutableLiveData<TimerEntry>()
    val sessionCleared = MutableLiveData<Event<Unit>>()
    val isMaskApplied = MutableLiveData<Boolean>()
    // A record that waited for a mask: the screen says one is needed.
    val pendingAction = MutableLiveData<Event<Unit>>()
    // The hands-free sheet shows its duration timeline where the screen records clips one after another.
    val handsFreeMode = MutableLiveData(
        Event(if (config.supportsMultiRecords) Preconditions.ShowTimeline else Preconditions.HideTimeline)
    )
    // galleryPage must be initialised before pipLayouts, because createGalleryItems reads it.
    internal var galleryPage = ScreenSizeParams(0, getPreviewSize())
        private set
    // The picture-in-picture layouts, the first one checked; the camera draws the checked one.
    val pipLayouts = MutableLiveData<List<CheckableData<CameraConfigGroup>>>(createGalleryItems(0))
    val selectedItemObserver = SelectedItemObserver(this)
    // Once the microphone records beside a picture-in-picture video, the screen suggests headphones.
    private val pipAudioActive = MutableLiveData<Boolean>()
    val pipAudioWarning = MutableLiveData<Event<Boolean>>()

    init {
        // With pip, the mute default comes from muteInPipMode; without pip, from muteInNormalMode.
        updateRecordButton(if (isPipSupported()) muteMicConfig.muteInPipMode else muteMicConfig.muteInNormalMode)
    }

    val captureModeEvent = MutableLiveData<Event<ModeType>>(Event(getDefaultCaptureMode()))
    // The camera runs (permission granted and resumed): the host keeps the screen on.
    val isCameraActive = MutableLiveData<Boolean>()
    val isFlashlightEnabled = MutableLiveData<Boolean>()
    val cameraFps = MutableLiveData<Int>()
    val processingTime = MutableLiveData<Int>()
    val debugMessages = MutableLiveData<String>()
    val photoLaunchState = MutableLiveData<Event<Boolean>>(Event(false))
    val maskColor = MutableLiveData<Int>(Color.BLACK)
    // The picture-in-picture settings open by themselves once per screen.
    var isFirstLaunch = true
    // The clips that a gallery session starts with; they are not handed on again.
    var excludedVideos: List<MediaClip> = emptyList()
    // A gallery session changes the mode, zoom, microphone, speed, duration and beauty; what they
    // were before is kept here and given back when it ends.
    var isGallerySession = false
    var savedZoom = 0
    var savedCaptureMode: ModeType = getDefaultCaptureMode()
    var savedMicMuted = false
    var selectedSpeed: ScaleFactor = DEFAULT_CAMERA_SPEED
    var savedDurationIndex = 0
    var isBeautyOn = false
    var beautyIntensity = 0f
    var activeMask: Job? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var isAwaitingFirstFrame = true

    // The AR effects: the beauty switch, their errors, the colour effects, whether one is on, the
    // masks in the screen's order, the green screen and the loaded effect.
    val beautyEnabledEvent: MutableLiveData<Event<Boolean>> = arEffectHandler.beautificationState
    val effectErrors: MutableLiveData<Event<Exception>> = arEffectHandler.errorState
    val lutEffects: MutableLiveData<List<CheckableArEffect>> = arEffectHandler.checkableEffectsLiveData
    val isColorEffectApplied: MutableLiveData<Boolean> = arEffectHandler.hasChanges
    val visibleEffects = MediatorLiveData<List<CheckableArEffect>>()
    val isGreenScreenEnabled: MutableLiveData<Boolean> = arEffectHandler.greenScreenState
    val currentEffect: MutableLiveData<EffectBase> = arEffectHandler.effectInfoState
    // The music track: the host's, and the one the player has.
    val selectedTrack: LiveData<TrackData?> = editorViewModelHost.viewModel
    var selectedTrackData: TrackData? = null
    // The gallery: the button's last picture, the green screen's media and the restored session.
    val lastGalleryContent = MutableLiveData<Event<ContentEvent>>()
    val greenScreenResources: LiveData<List<CheckableSimpleGalleryResource>> = thumbsHolder.thumbs
    val restoredSession = MutableLiveData<Event<Session>>()
    // A photo is being taken: the record button's release takes one, and back waits for it.
    var photoState: PhotoCaptureState = PhotoCaptureState.Idle
    // A clip that a photo became, for the screen's timeline.
    val recordedClip = MutableLiveData<Event<MediaClip>>()
    // The V2 editor trims by itself, so the clips go to it without the trimmer.
    val opensEditorDirectly by lazy(LazyThreadSafetyMode.NONE) {
        arguments.getBoolean("EXTRA_USE_EDITOR_V2")
    }

    fun isBeautyEnabled(): Boolean {
        val event = beautyEnabledEvent.value
        return event != null && event.content
    }

    fun toggleBeauty() {
        Log.d(TAG, "toggleBeauty")
        LoggerHolder.logger?.log(TAG, "toggleBeauty")
        val type = if (arEffectHandler.toggleBeautification()) "mask_applied" else "mask_canceled"
        logMaskEvent(type, "Beauty")
    }

    fun applyBeautification(value: Float) {
        // Zero only passes through toggleBeauty. The player's intensity is not set to 0 here.
        if (value == 0f) {
            if (isBeautyEnabled()) toggleBeauty()
        } else {
            if (!isBeautyEnabled()) {
                toggleBeauty()
            }
            val message = "Apply beautification intensity = $value"
            Log.d("CameraAREffectHandler", message)
            LoggerHolder.logger?.log("CameraAREffectHandler", message)
            arEffectHandler.effectPlayerProvider.provide().setBrightness(value)
            arEffectHandler.beautificationIntensity = value
        }
        beautyIntensity = value
    }

    fun cancelMask() {
        viewModelScope.launch {
            arEffectHandler.cancelMask()
            // Black is the default, so nothing is posted when the colour is already black.
            if (maskColor.value != Color.BLACK) {
                maskColor.postValue(Color.BLACK)
            }
        }
    }

    fun logMaskEvent(eventName: String?, maskName: String) {
        arEffectHandler.logMaskEvent(eventName, maskName, "camera")
    }

    /** The host's track; the screen's observer hands it to the player. */
    fun applyTrack(track: TrackData?) {
        editorViewModelHost.setState(track)
    }

    /** The gallery button shows a picture only where the gallery can be listed. */
    fun isGalleryAvailable(): Boolean = exportWorker is UriProvider

    /** The green screen's media: the gallery's pictures first. */
    fun requestGreenScreenResources() {
        viewModelScope.launch { thumbsHolder.prepareResources(emptyList()) }
    }

    /** The green screen dialog scrolled: its media are listed once, when it first needs them. */
    suspend fun loadGalleryRange(range: IntRange, imageLoader: ImageLoader) {
        if (greenScreenResources.value.isNullOrEmpty()) {
            thumbsHolder.prepareResources(emptyList())
        }
    }

    /** A green screen picture or video from the dialog: selected, and the effect told. */
    fun onResourceSelected(resource: GalleryMediaData, imageLoader: ImageLoader) {
        viewModelScope.launch {
            thumbsHolder.toggleSelection(resource) { selected ->
                arEffectHandler.effectPlayerProvider.provide().applyImage(selected.uri)
            }
        }
    }

    /**
     * The engine's events, in its own names: onFlashChanged is the recording state, onProgress
     * the recorded time and onFrameInfo the finished clip.
     */
    val cameraListener = object : CameraCallback {
        override fun onCameraError(statusCode: Int) {}
        override fun onStateChanged(state: Int) {}
        override fun onFrameData(data: ByteBuffer, width: Int, height: Int) {}
        override fun onPhotoCaptured(bitmap: Bitmap) { mainHandler.post { onPhotoTaken(bitmap) } }
        override fun onRecordingStarted(path: String) {}
        override fun onRecordingStopped() {}
        override fun onFlashChanged(flashState: Boolean) { mainHandler.post { onRecordingStateChanged(flashState) } }
        override fun onEffectLoaded(name: String) {}
        override fun onProgress(timeMs: Int) { mainHandler.post { onRecordingProgress(timeMs) } }
        override fun onReady() {}
        override fun onStarted() {}
        override fun onException(e: Throwable) { mainHandler.post { onCameraError(e) } }
        override fun onFrameInfo(info: RecordedVideoInfo) { mainHandler.post { onVideoRecorded(info) } }
        override fun onPreviewSize(width: Int, height: Int) { mainHandler.post { previewSize.value = Pair(width, height) } }
    }

    fun onCameraError(error: Throwable) {
        captureErrors.value = Event(error)
        // videoState is set to Idle after the stop, so the next record starts from Idle.
        stopVideoRecording()
        videoState = VideoRecordingState.Idle
    }

    fun onPhotoTaken(picture: Bitmap) {
        photoState = PhotoCaptureState.Idle
        viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            // The same bitmap is saved in the background and published immediately, without
            // waiting for the save.
            savePhoto(picture)
        }
        photoResult.value = Event(picture)
    }

    /** The photo becomes a clip through the repository; the screen's timeline takes it. */
    suspend fun savePhoto(picture: Bitmap) {
        bitmapRepository.persistBitmap(picture)?.let { recordedClip.postValue(Event(it)) }
    }

    fun onRecordingStateChanged(recording: Boolean) {
        isRecording.postValue(recording)
        if (!recording) {
            mediaPlayerControls.pause()
        }
    }

    fun onVideoRecorded(info: RecordedVideoInfo) {
        // Zero-length recordings are not added to the timeline, but the state reset below still
        // runs for them.
        if (info.durationMs > 0L) {
            val pipSourceUri: Uri? = pipVideo?.params?.uri
            val audioFile = info.additionalAudioSource
            val audioUri = if (pipSourceUri != null && audioFile != null) Uri.fromFile(audioFile) else Uri.EMPTY
            val clip = CameraVideoDetails(
                info.durationMs,
                recordSpeed.factor,
                Uri.fromFile(info.videoSource),
                pipApplied = pipSourceUri != null,
                additionalAudioSourceUri = audioUri,
                containsAudio = info.containsAudio
            )
            recordingTimeline.stack.push(clip)
            viewModelScope.launch(Dispatchers.IO) {
                sessionCamera.saveRecording(clip.sourceUri, ArrayList(), clip.containsAudio, EditorMode.CAMERA, clip.pipApplied, audioUri)
            }
        }
        videoState = VideoRecordingState.Idle
        recordedDurations.value = Event(recordingTimeline.segments.map { it.getDuration() })
        recordedProgress = 0
        // Re-arms the first-frame guard in onRecordingProgress for the next chunk.
        isAwaitingFirstFrame = true
        recordingFinished.value = Event(Unit)
    }

    fun onRecordingProgress(progressMs: Int) {
        // Positive progress is dropped until a report of 0 arrives. This keeps a value left over
        // from the previous chunk from being counted as progress of the new one.
        if (isAwaitingFirstFrame && progressMs > 0) {
            return
        }
        isAwaitingFirstFrame = false
        if (videoState is VideoRecordingState.Recording) {
            recordingProgress.value = progressMs
            recordedProgress = progressMs
            val progress = progressMs.toLong()
            if (progress >= maxRecordingByStorageMs) {
                maxDurationReached.value = Event(Unit)
                stopVideoRecording()
            } else {
                val speed = videoRecordSpeed.value
                // Stop a bit before the limit so the next frame does not exceed it
                val reachedLimit = progressMs.toFloat() +
                    Math.ceil((66.666664f / (speed?.factor ?: 1.0f)).toDouble()).toFloat() >=
                    (maxRecordingDurationMs - recordingTimeline.totalDuration).toFloat()
                val shouldStop = if (!reachedLimit) {
                    // An autoStopDuration of 0 disables the effect-driven stop.
                    autoStopDuration != 0L && progress >= autoStopDuration
                } else {
                    true
                }
                if (shouldStop) {
                    stopVideoRecording()
                }
            }
        }
    }

    var videoState: VideoRecordingState = VideoRecordingState.Idle

    fun canRecordVideo(): Boolean {
        val availableBits = StatFs(sessionCamera.getStorageDir().path).availableBytes * 8.0f
        val size = getPreviewSize()
        val width = size.width
        val height = size.height
        val speed = recordSpeed
        var canRecord = false
        // Estimate how many seconds fit into the free space, keeping a 20% reserve
        val seconds = floor(
            availableBits / (RecordingParams.calculateBitrate(
                width,
                height,
                VideoCodec.H264_BASELINE,
                speed.factor,
                false
            ) + 131072) * 0.8f
        ).toLong()
        // This value is refreshed on every call, whatever the recording state. onRecordingProgress
        // compares only the current chunk's progress against it.
        maxRecordingByStorageMs = TimeUnit.MILLISECONDS.convert(seconds, TimeUnit.SECONDS)
        if (videoState is VideoRecordingState.Idle) {
            val recordedDuration = recordingTimeline.totalDuration
            val maxDuration = maxRecordingDurationMs
            val minChunk = config.minRecordedChunkVideoDurationMs
            // Both the remaining timeline time and the storage estimate must exceed one minimum
            // chunk. With max 60000, minChunk 1000 and 59500 already recorded, recording is
            // refused.
            val hasTime = recordedDuration < maxDuration - minChunk && maxRecordingByStorageMs > minChunk
            if (!hasTime) {
                // The no-time error is posted here even though the check is for video.
                takePhotoError.value = Event(TakePhotoNoTimeException())
            }
            if (hasTime) {
                canRecord = true
            }
        }
        return canRecord
    }

    fun runIfMaskApplied(action: () -> Unit) {
        // When a mask is required but not applied, the action is dropped and only pendingAction is
        // signalled.
        if (isRecordingWithoutMaskEnabled || isMaskApplied.value == true) {
            action()
        } else {
            pendingAction.value = Event(Unit)
        }
    }

    fun handleState(newState: CameraUiState) {
        val message = "handleState = $newState"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        // The normal screen ends a countdown it interrupts (back): the overlay cancels its timer,
        // and the next record starts from Idle.
        if (newState is CameraUiState.Normal && videoState == VideoRecordingState.Countdown) {
            videoState = VideoRecordingState.Idle
        }
        screenState.value = newState
    }

    /**
     * The record button: a selected timer counts down first, and recording starts when it ends.
     * A camera that cannot record now starts nothing.
     */
    fun recordVideo() {
        if (!canRecordVideo()) {
            return
        }
        val timer = selectedTimer.value
        if (timer != null && timer.durationMs > 0L) {
            timerEnabled = true
            videoState = VideoRecordingState.Countdown
            handleState(CameraUiState.RecordingWithTimerVideo(timer, OverlayViewsStates()))
            timerController.setSource(countdownListener)
            timerController.setDuration(timer)
        } else {
            videoState = VideoRecordingState.Ready
            startVideoRecording()
        }
    }

    private val countdownListener = object : AnimationListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationUpdate(animation: ValueAnimator) {}
        override fun onAnimationCancel(animation: Animator) {
            videoState = VideoRecordingState.Idle
            handleState(CameraUiState.Normal())
        }
        override fun onAnimationEnd(animation: Animator) {
            startVideoRecording()
        }
    }

    fun startVideoRecording() {
        val state = videoState
        // Recording starts only from Ready or Countdown. Any other state makes this a no-op.
        if (state is VideoRecordingState.Ready || state is VideoRecordingState.Countdown) {
            // Capture the microphone only when it is not muted; use the echo canceler
            // while music or a pip video is playing
            val shouldCapture = !isMicMuted()
            val audioMode = if (!shouldCapture) {
                AudioSourceType.NO_CAPTURE
            } else if (!mediaPlayerControls.isPlaying() && !isPipSupported()) {
                AudioSourceType.CAPTURE
            } else {
                AudioSourceType.CAPTURE_WITH_ECHO_CANCELER
            }
            photoLaunchState.value = Event(true)
            handleState(CameraUiState.RecordingVideo())
            cameraHolder.provide().recordVideo(
                sessionCamera.getStorageDir(),
                mediaFileNameHelper.formatCurrentDate(),
                audioMode,
                recordSpeed.factor
            )
            videoState = VideoRecordingState.Recording
        }
    }

    fun stopVideoRecording() {
        // Only a Recording state is stopped. Every other state, including Countdown and Stopping,
        // is forced to Idle without touching the camera.
        if (videoState == VideoRecordingState.Recording) {
            videoState = VideoRecordingState.Stopping
            photoLaunchState.value = Event(false)
            cameraHolder.provide().stopRecording()
            handleState(CameraUiState.Normal())
            autoStopDuration = 0L
        } else {
            videoState = VideoRecordingState.Idle
        }
    }

    /**
     * The clips recorded on this screen, in order, without those the gallery session started with;
     * clips are matched to excluded ones by sourceUri only.
     */
    fun getUnselectedVideos(): ArrayList<MediaClip> {
        val videos = ArrayList<MediaClip>()
        for (clip in recordingTimeline.segments) {
            val isExcluded = excludedVideos.any { it.sourceUri == clip.sourceUri }
            if (!isExcluded) {
                videos.add(clip)
            }
        }
        return videos
    }

    /** Starting over: the zoom goes back to 0, the session's clips are dropped and the screen told. */
    fun clearLastSession() {
        viewModelScope.launch(Dispatchers.IO) {
            CameraGesturesView.ScaleHandler.zoomLevel = 0.0f
            sessionCamera.clearAll()
            sessionCleared.postValue(Event(Unit))
        }
    }

    // selectedIndex is relative to the current page's layouts.
    fun createGalleryItems(selectedIndex: Int): ArrayList<CheckableData<CameraConfigGroup>> {
        val page = galleryPage
        return thumbnailProvider.getThumbnails(page.topOffset, page.renderSize)
            .mapIndexedTo(ArrayList()) { index, thumbnail ->
                CheckableData(thumbnail, index == selectedIndex)
            }
    }

    internal fun setGalleryPage(page: ScreenSizeParams) {
        if (galleryPage != page) {
            galleryPage = page
            // The checked index carries over to the new page. If nothing is checked, -1 becomes 0
            // and the first item is checked.
            val selectedIndex = (pipLayouts.value ?: emptyList()).indexOfFirst { it.checked }
            pipLayouts.value = createGalleryItems(kotlin.math.max(0, selectedIndex))
        }
    }

    /** An action of the settings sheet (swap, shape) goes to the checked layout. */
    fun handlePipAction(action: ConfigIcon) {
        val items = pipLayouts.value ?: return
        pipLayouts.value = items.map { if (it.checked) CheckableData(it.data.withItem(action), true) else it }
    }

    /** Back to the screen's idle controls, as the config and the recorded clips allow. */
    fun updateUiState() {
        val pip = isPipSupported()
        handleState(
            CameraUiState.Normal(
                OverlayViewsStates(
                    true,
                    config.supportsSpeedRecording,
                    config.supportsExternalMusic && !pip,
                    config.supportsMuteMic,
                    pip,
                    if (isDualCameraAvailable()) View.VISIBLE else View.GONE,
                    config.showCameraInfoAndPerformance,
                    timerSource.isAvailable(),
                    config.supportsSwitchFacing,
                    config.supportsFlashlight && cameraFacing.value == CameraFacing.BACK,
                    View.VISIBLE,
                    false,
                    false,
                    false,
                    false,
                    config.supportsMultiRecords && !recordingTimeline.isEmpty(),
                    config.supportsGallery && recordingTimeline.isEmpty(),
                    recordingTimeline.hasMinimumDuration(),
                    View.VISIBLE,
                    false,
                    0
                )
            )
        )
        // A countdown that the sheet interrupted is over.
        if (videoState == VideoRecordingState.Countdown) {
            videoState = VideoRecordingState.Idle
        }
    }

    fun deleteRecording(videoDetails: MediaClip) {
        recordingTimeline.stack.remove(videoDetails)
        viewModelScope.launch(Dispatchers.IO) {
            sessionCamera.deleteRecording(videoDetails)
        }
    }

    override fun onCleared() {
        cameraHolder.clear()
        super.onCleared()
    }

    fun getPreviewSize(): Size {
        val previewResolution = resolutionProvider.getPreviewResolution()
        return resolutionCalculator.sizeFor(previewResolution, aspectRatioProvider.provide())
    }

    // Pip forces video mode. Otherwise the first offered mode is used, and video when none is
    // offered.
    fun getDefaultCaptureMode(): ModeType =
        if (isPipSupported()) ModeType.ModeB.INSTANCE else selectionProvider.getSelection().firstOrNull() ?: ModeType.ModeB.INSTANCE

    // The mode tabs need both video and photo modes and no pip.
    fun isDualCameraAvailable(): Boolean =
        !isPipSupported() && selectionProvider.getSelection().containsAll(listOf(ModeType.ModeB.INSTANCE, ModeType.ModeA.INSTANCE))

    // The pip video caps the limit. A 60000 ms config with a 15000 ms pip video gives 15000.
    val maxRecordingDurationMs: Long
        get() {
            var duration = config.maxRecordedTotalVideoDurationMs
            val video = pipVideo
            if (video != null) {
                duration = min(duration, video.durationMs)
            }
            return duration
        }

    // videoRecordSpeed starts at X1, so this throws only after someone stores null into it.
    val recordSpeed: ScaleFactor
        get() = videoRecordSpeed.value ?: throw IllegalStateException("'speed' must be set!")

    fun setCameraFacing(facing: CameraFacing) {
        cameraHolder.provide().selectCamera(facing)
        cameraFacing.value = facing
    }

    fun setFlashlightEnabled(enabled: Boolean) {
        isFlashlightEnabled.value = enabled
        cameraHolder.provide().setFlash(enabled)
    }

    fun updateRecordButton(isEnabled: Boolean) {
        micMuted.value = isEnabled
        val wasActive = pipAudioActive.value ?: false
        // pipAudioActive is sticky: once true, later calls keep it true whatever the mute state.
        pipAudioActive.value = wasActive || (isPipSupported() && !isMicMuted())
        if (!wasActive && pipAudioActive.value == true) {
            pipAudioWarning.value = Event(true)
        }
    }

    fun isMicMuted(): Boolean = micMuted.value ?: false

    fun isPipSupported(): Boolean = pipVideo != null

    sealed class ContentEvent {
        data class Content(val sourceUri: Uri) : ContentEvent()

        object Empty : ContentEvent()
    }

    sealed class PhotoCaptureState {
        object Idle : PhotoCaptureState()

        object Capturing : PhotoCaptureState()
    }

    companion object {
        private const val TAG = "CameraViewModel"
        val DEFAULT_CAMERA_SPEED = ScaleFactor.X1
    }
}

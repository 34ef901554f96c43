package app.camera.ui

import action.UiAction
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.util.Log
import android.util.Size
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import capture.AudioCaptureMode
import app.camera.CameraFacing
import app.camera.CameraHolder
import capture.CameraListener
import app.camera.RecordedVideoInfo
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.cameraui.domain.BgEffectVideoException
import com.fenriro.sdk.cameraui.domain.TakePhotoNoSpaceException
import com.fenriro.sdk.cameraui.domain.TakePhotoNoTimeException
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.effects.CheckableArEffect
import common.Event
import app.ui2.PickerContract
import app.ui2.ScaleFactor
import app.effects.ui.CheckableData
import app.effects.ui.EditorViewModelHost
import app.effects.ui.FileValidatorFactory
import app.effects.ui.LifecycleListener
import core.MediaMetadata
import app.effects.ui.MediaPlayerControls
import app.effects.ui.PositionResolver
import app.effects.ui.TrackData
import app.effects.ui.TrackFileStatus
import app.effects.ui.UriProvider
import app.dispatch.CoroutineDispatchers
import app.dispatch.PerformanceLevelProvider
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.alert.DialogPresenter
import app.pip.CameraAREffectHandler
import app.pip.CameraConfig
import domain.CameraSource
import app.pip.CheckableThumbsHolder
import app.pip.DurationSource
import app.pip.ItemPair
import app.pip.SelectionProvider
import app.pip.ThumbnailBinder
import app.pip.ThumbnailProvider
import app.pip.TimerSource
import app.background.AspectRatioProvider
import app.background.BackgroundEffectProvider
import app.background.BackgroundSource
import app.background.BitmapRepository
import app.background.ImageLoader
import gallery.ExportWorker
import gallery.GalleryMediaData
import gallery.ImageSource2
import gallery.VideoSource2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import app.camera.settings.CameraMuteMicConfig
import model.CheckableSimpleGalleryResource
import model.PipVideoData
import model.RecordingTimeline
import model.ThumbnailItem
import app.camera.alert.FragmentDialogLauncher
import app.pictureinpicture.PictureInPictureSourceParams
import app.recording2.SessionCamera
import settings.FeatureConfig
import utils.getPreference
import utils.putPreference
import video.BitrateCalculator
import app.media5.MediaClip
import app.media5.MediaDurationReader
import app.media5.MediaFileNameHelper
import video.VideoEncoderProfile
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

class CameraViewModel(
    private val config: CameraConfig,
    private val isRecordingEnabled: Boolean,
    private val dialogPresenter: DialogPresenter,
    private val positionResolver: PositionResolver,
    private val thumbnailBinder: ThumbnailBinder,
    private val timerSource: TimerSource,
    private val fragmentDialogLauncher: FragmentDialogLauncher,
    private val predefinedPictureInPictureVideo: PictureInPictureSourceParams,
    application: Application,
    private val cameraAREffectHandler: CameraAREffectHandler,
    private val sessionCamera: SessionCamera,
    private val editorViewModelHost: EditorViewModelHost,
    private val mediaPlayerControls: MediaPlayerControls,
    private val uriProvider: UriProvider,
    private val bitmapRepository: BitmapRepository,
    private val resolutionCalculator: ResolutionCalculator,
    private val resolutionProvider: ResolutionProvider,
    private val durationSource: DurationSource,
    private val performanceLevelProvider: PerformanceLevelProvider,
    private val pickerContractRecord: PickerContract<TrackData, Fragment>,
    private val pickerContractPhoto: PickerContract<List<Uri>, Fragment>,
    private val lifecycleListener: LifecycleListener,
    private val thumbsHolder: CheckableThumbsHolder,
    private val selectionFront: ItemPair,
    private val fileValidator: FileValidatorFactory,
    private val uriValidator: FileValidatorFactory,
    private val thumbnailProvider: ThumbnailProvider,
    private val screenPreset: Int,
    private val exportWorker: ExportWorker,
    private val muteMicConfig: CameraMuteMicConfig,
    videoDurationReader: MediaDurationReader,
    private val mediaDurationReader: MediaDurationReader,
    private val aspectRatioProvider: AspectRatioProvider,
    private val selectionProvider: SelectionProvider,
    private val cameraHolder: CameraHolder,
    private val arguments: Bundle,
    private val mediaFileNameHelper: MediaFileNameHelper
) : AndroidViewModel(application) {

    var isCaptureInProgressFlag: Boolean = false
    private var recordedProgress = 0
    private var autoStopDuration = 0L
    var isProcessing = false
    var timerDelaySeconds = 0
    var isPreviewing = false
    var selectedEffectIndex = 0
    var isBeautyOn = false
    private var beautyIntensity = 0f
    var activeMask: Job? = null
    private var selectedGalleryResource: GalleryMediaData? = null
    var timerEnabled = false
    private var maxRecordingByStorageMs = 0L

    val isRecordingWithoutMaskEnabled by lazy(LazyThreadSafetyMode.NONE) {
        arguments.getBoolean("ENABLE_RECORDING_WITHOUT_MASK", true)
    }

    init {
        // A positive session limit wins. Otherwise the first configured duration is used, and the
        // existing durationMs stays when the list is empty. This must run before maxDuration below
        // reads config.durationMs.
        val sessionDuration = sessionCamera.getMaxDuration()
        if (sessionDuration != null && sessionDuration > 0L) {
            config.durationMs = sessionDuration
        } else {
            val firstConfigDuration = config.videoDurations.firstOrNull()
            config.durationMs = firstConfigDuration ?: config.durationMs
        }
        // Blur applies only when recording without a mask is not allowed.
        if (!isRecordingWithoutMaskEnabled) {
            cameraHolder.provide().enableBlur()
        }
        // Any effect other than a background mask clears the green screen selection.
        cameraAREffectHandler.onEffectSelected = { arEffect ->
            if (!arEffect.isBackgroundMask) {
                thumbsHolder.reset()
            }
        }
    }

    // This must be assigned before defaultCaptureMode, the init blocks and maxRecordingDurationMs
    // run, since they all call isPipSupported(). Moving this block lower would let them read an
    // unset pipVideo.
    val pipVideo: PipVideoData?

    init {
        val pipUri = predefinedPictureInPictureVideo.uri
        var video: PipVideoData? = null
        // Pip is used only for a non-empty, valid uri whose duration can be read. Any read failure
        // leaves pipVideo null, which disables pip for the whole screen.
        if (pipUri != Uri.EMPTY && fileValidator.validate(pipUri) == TrackFileStatus.VALID_FILE) {
            try {
                val duration = videoDurationReader.readDuration(getApplication<Application>(), pipUri, null)
                video = PipVideoData(predefinedPictureInPictureVideo, duration)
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

    val contentEvents = MutableLiveData<Event<ContentEvent>>()
    val recordingTimeline = RecordingTimeline(config.minDurationMs)
    val cameraSource = MutableLiveData<CameraSource>()
    val maxDuration = MutableLiveData<Long>(config.durationMs)
    // galleryPage must be initialised before galleryItems, because createGalleryItems reads it.
    var galleryPage = GalleryPageParams(0, getPreviewSize())
    val galleryItems = MutableLiveData<List<CheckableData<ThumbnailItem>>>(createGalleryItems(0))
    val pipAudioActive = MutableLiveData<Boolean>()
    // A null value is reported as false. Repeated values are not re-emitted.
    val pipAudioWarning: LiveData<Boolean> = pipAudioActive.distinctUntilChanged().map { isActive ->
        isActive == true
    }

    private val timerListener = object : TimerListener {
        override fun handleProgress(elapsed: Long) {
        }

        override fun handleFinish() {
        }
    }

    val screenState = MutableLiveData<CameraUiState>()
    val photoResult = MutableLiveData<Event<Bitmap>>()
    val sessionCleared = MutableLiveData<Event<Unit>>()
    val clipDeleted = MutableLiveData<Event<MediaClip>>()
    val recordingFinished = MutableLiveData<Event<Unit>>()
    val takePhotoError = MutableLiveData<Event<Exception>>()
    val bgEffectError: MutableLiveData<Event<Exception>> = cameraAREffectHandler.effectErrors
    val isMaskApplied: MutableLiveData<Boolean> = cameraAREffectHandler.isMaskApplied
    val isEffectLoading: MutableLiveData<Boolean> = cameraAREffectHandler.isEffectLoading
    val beautyEnabledEvent: MutableLiveData<Event<Boolean>> = cameraAREffectHandler.beautyEnabledEvent
    val isBeautyAvailable: MutableLiveData<Boolean> = cameraAREffectHandler.isBeautyAvailable
    val effects: MutableLiveData<List<CheckableArEffect>> = cameraAREffectHandler.effects
    val currentEffect = cameraAREffectHandler.currentEffect
    val maxDurationReached = MutableLiveData<Event<Unit>>()
    val captureErrors = MutableLiveData<Event<Throwable>>()
    val videoRecordSpeed = MutableLiveData<ScaleFactor>(DEFAULT_CAMERA_SPEED)
    val cameraFacing: MutableLiveData<CameraFacing>

    init {
        val facingConfig = selectionFront.config
        val rememberFacing = facingConfig.rememberFacing
        var isFront = facingConfig.defaultFrontFacing
        if (rememberFacing) {
            isFront = getPreference(selectionFront.storage.preferences, "PREFERENCE_FACING", isFront)
        }
        cameraFacing = MutableLiveData(if (isFront) CameraFacing.FRONT else CameraFacing.BACK)
    }

    val isMicrophoneEnabled = MutableLiveData<Boolean>(false)
    val micMuted = MutableLiveData<Boolean>(false)
    val recordedDurations = MutableLiveData<Event<List<Long>>>()
    val pendingAction = MutableLiveData<Event<Unit>>()
    val cameraFps = MutableLiveData<Int>()
    val processingTime = MutableLiveData<Int>()
    val debugMessages = MutableLiveData<String>()
    val previewSize = MutableLiveData<Pair<Int, Int>>()
    val isRecording = MutableLiveData<Boolean>()
    val recordingProgress = MutableLiveData<Int>(0)
    val captureModeEvent = MutableLiveData<Event<CaptureMode>>()
    val photoLaunchState = MutableLiveData<Event<Boolean>>(Event(false))
    val maskColor = MutableLiveData<Int>(Color.BLACK)
    private val idleStateRunnable = Runnable { updateIdleState() }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var isAwaitingFirstFrame = true
    val galleryResources: LiveData<List<CheckableSimpleGalleryResource>> = thumbsHolder.items
    val actions = MutableLiveData<Event<UiAction>>()
    val visibleEffects = MediatorLiveData<List<CheckableArEffect>>()
    val selectedTrack: LiveData<TrackData> = editorViewModelHost.observeTrack()

    // Every assignment, null included, calls prepare on the thread that assigns. applyTrack
    // assigns on the background dispatcher.
    var selectedTrackData: TrackData? by Delegates.observable(null) { _, _, track ->
        mediaPlayerControls.prepare(application, track)
    }

    val isTakingPhoto = MutableLiveData<Boolean>(false)
    var isFirstLaunch = true
    var excludedVideos: List<MediaClip> = emptyList()
    var defaultCaptureMode: CaptureMode = getDefaultCaptureMode()
    var selectedSpeed: ScaleFactor = DEFAULT_CAMERA_SPEED

    private val cameraListener = object : CameraListener {
        override fun onFpsChanged(fps: Int) {
            if (config.showDebugInfo) {
                cameraFps.value = fps
            }
        }

        override fun onCameraError(error: Throwable) {
            captureErrors.value = Event(error)
            // videoState is set to Idle first. stopVideoRecording therefore takes its else branch:
            // it neither calls stop() on the camera nor sends the effect's stop commands.
            videoState = VideoRecordingState.Idle
            stopVideoRecording()
        }

        override fun onPhotoProcessed() {
            isTakingPhoto.value = false
        }

        override fun onPhotoTaken(picture: Bitmap) {
            viewModelScope.launch(CoroutineDispatchers.background) {
                // The same bitmap is saved in the background and published immediately, without
                // waiting for the save.
                bitmapRepository.save(picture)
            }
            photoResult.value = Event(picture)
        }

        override fun onEffectError(errorMessage: String) {
            bgEffectError.value = Event(Exception(errorMessage))
        }

        override fun onDebugMessage(debugMessage: String) {
            if (config.showDebugInfo) {
                debugMessages.value = debugMessage
            }
        }

        override fun onPreviewSizeChanged(width: Int, height: Int) {
            if (config.showDebugInfo) {
                previewSize.value = Pair(width, height)
            }
        }

        override fun onRecordingStateChanged(recording: Boolean) {
            isRecording.postValue(recording)
            if (recording) {
                lifecycleListener.invalidate()
                val track = selectedTrackData
                val startPosition: Long
                if (track != null) {
                    val position: Long? = try {
                        val trimmed = track.isTrimmed()
                        val trimStart = track.trimStartMs
                        val trackDuration = if (trimmed) {
                            track.trimEndMs - trimStart
                        } else {
                            mediaDurationReader.readFileDuration(track.localUri.toFile().path)
                        }
                        // Without speed applied to music, each clip counts as its duration times
                        // its speed. A 4000 ms clip with speed 0.5 counts as 2000 ms.
                        val recordedDuration = if (config.applySpeedToMusic) {
                            recordingTimeline.totalDuration()
                        } else {
                            var speedAdjusted = 0.0
                            for (clip in recordingTimeline.recordedClips()) {
                                speedAdjusted += clip.durationMs.toDouble() * clip.speed
                            }
                            speedAdjusted.toLong()
                        }
                        // Loop the track when the recorded part is longer than the track
                        if (recordedDuration / trackDuration >= 1L) {
                            trimStart + abs(recordedDuration % trackDuration)
                        } else {
                            trimStart + recordedDuration
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Cannot extract duration", e)
                        LoggerHolder.logger?.log(TAG, "Cannot extract duration")
                        null
                    }
                    // Any failure while reading the track falls back to the plain timeline length.
                    startPosition = position ?: recordingTimeline.totalDuration()
                } else {
                    startPosition = recordingTimeline.totalDuration()
                }
                if (config.applySpeedToMusic) {
                    // The music plays at the inverse of the recording speed
                    val musicSpeed = when (recordSpeed) {
                        ScaleFactor.X03 -> ScaleFactor.X3
                        ScaleFactor.X05 -> ScaleFactor.X2
                        ScaleFactor.X2 -> ScaleFactor.X05
                        ScaleFactor.X3 -> ScaleFactor.X03
                        else -> ScaleFactor.X1
                    }
                    mediaPlayerControls.setSpeed(musicSpeed.speed)
                }
                val currentTrack = selectedTrackData
                if (currentTrack != null) {
                    if (currentTrack.isTrimmed()) {
                        mediaPlayerControls.playRange(startPosition, currentTrack.trimEndMs)
                    } else {
                        mediaPlayerControls.seekAndPlay(startPosition, true)
                    }
                }
            } else {
                mediaPlayerControls.pause()
            }
        }

        override fun onVideoRecorded(info: RecordedVideoInfo) {
            // Zero-length recordings are not added to the timeline, but the state reset below
            // still runs for them.
            if (info.durationMs > 0L) {
                val pipSourceUri: Uri? = pipVideo?.params?.uri
                val audioUri: Uri
                if (pipSourceUri == null) {
                    audioUri = Uri.EMPTY
                } else {
                    val metadata = MediaMetadata.create(application.applicationContext, pipSourceUri)
                    val hasAudio = if (metadata != null) {
                        val hasAudioValue =
                            metadata.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
                        // A missing HAS_AUDIO key counts as having audio. Metadata that cannot be
                        // opened at all counts as no audio.
                        hasAudioValue == null || "yes".equals(hasAudioValue, ignoreCase = true)
                    } else {
                        false
                    }
                    if (hasAudio) {
                        val audioFile = info.audioFile
                        audioUri = if (audioFile != null) Uri.fromFile(audioFile) else Uri.EMPTY
                    } else {
                        Log.w(TAG, "Pip video does not have audio!", null)
                        LoggerHolder.logger?.log(TAG, "Pip video does not have audio!")
                        audioUri = Uri.EMPTY
                    }
                }
                val clip = RecordedClip(
                    info.durationMs,
                    recordSpeed.speed,
                    Uri.fromFile(info.videoFile),
                    hasPip = pipSourceUri != null,
                    pipAudioUri = audioUri,
                    withAudio = info.withAudio
                )
                recordingTimeline.stack.push(clip)
                viewModelScope.launch(CoroutineDispatchers.background) {
                    sessionCamera.saveRecording(info, audioUri)
                }
            }
            // Runs even when no clip was added, so the camera always receives the current timeline
            // length.
            cameraHolder.provide().updateRecordedDuration(recordingTimeline.totalDuration())
            videoState = VideoRecordingState.Idle
            updateIdleState()
            recordedDurations.value = Event(recordingTimeline.recordedClips().map { it.durationMs })
            recordedProgress = 0
            // Re-arms the first-frame guard in onRecordingProgress for the next chunk.
            isAwaitingFirstFrame = true
            recordingFinished.value = Event(Unit)
        }

        override fun onRecordingProgress(progressMs: Int) {
            // Positive progress is dropped until a report of 0 arrives. This keeps a value left
            // over from the previous chunk from being counted as progress of the new one.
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
                    updateIdleState()
                    stopVideoRecording()
                } else {
                    val speed = videoRecordSpeed.value
                    // Stop a bit before the limit so the next frame does not exceed it
                    val reachedLimit = progressMs.toFloat() +
                        Math.ceil((66.666664f / (speed?.speed ?: 1.0f)).toDouble()).toFloat() >=
                        (maxRecordingDurationMs - recordingTimeline.totalDuration()).toFloat()
                    val shouldStop = if (!reachedLimit) {
                        // An autoStopDuration of 0 disables the effect-driven stop.
                        autoStopDuration != 0L && progress >= autoStopDuration
                    } else {
                        true
                    }
                    if (shouldStop) {
                        updateIdleState()
                        stopVideoRecording()
                    }
                }
            }
        }

        override fun onHighResPhotoTaken(photo: ByteBuffer, width: Int, height: Int) {
            viewModelScope.launch(CoroutineDispatchers.background) {
                // copyPixelsFromBuffer needs width × height × 4 bytes for ARGB_8888 and throws if
                // the buffer is shorter.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(photo)
                photoResult.postValue(Event(bitmap))
            }
        }

        override fun onProcessingTimeChanged(value: Int) {
            if (config.showDebugInfo) {
                processingTime.value = value
            }
        }

        override fun onCameraOpened() {}

        override fun onCameraClosed() {}
    }

    var photoState: PhotoCaptureState = PhotoCaptureState.Idle
    var videoState: VideoRecordingState = VideoRecordingState.Idle

    // captureModeEvent is set before updateIdleState, since the music and mute button visibility
    // read it.
    init {
        captureModeEvent.value = Event(getDefaultCaptureMode())
        updateIdleState()
        // With pip, the mute default comes from muteWithPip; without pip, from muteByDefault.
        updateRecordButton(if (isPipSupported()) muteMicConfig.muteWithPip else muteMicConfig.muteByDefault)
    }

    fun canRecordVideo(): Boolean {
        val availableBits = StatFs(sessionCamera.getVideoDir().path).availableBytes * 8.0f
        val size = getPreviewSize()
        val width = size.width
        val height = size.height
        val speed = recordSpeed
        var canRecord = false
        // Estimate how many seconds fit into the free space, keeping a 20% reserve
        val seconds = floor(
            availableBits / (BitrateCalculator.calculate(
                width,
                height,
                VideoEncoderProfile.H264_BASELINE,
                speed.speed,
                false
            ) + 131072) * 0.8f
        ).toLong()
        // This value is refreshed on every call, whatever the recording state. onRecordingProgress
        // compares only the current chunk's progress against it.
        maxRecordingByStorageMs = TimeUnit.MILLISECONDS.convert(seconds, TimeUnit.SECONDS)
        if (videoState is VideoRecordingState.Idle) {
            val recordedDuration = recordingTimeline.totalDuration()
            val maxDuration = maxRecordingDurationMs
            val minChunk = config.minRecordChunkMs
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

    fun canTakePhoto(): Boolean {
        var canTake = false
        if (photoState == PhotoCaptureState.Idle) {
            val recordedDuration = recordingTimeline.totalDuration()
            val maxDuration = maxRecordingDurationMs
            // The photo's configured duration must fit into the time left on the timeline. Space
            // is checked only after time passes, so at most one error is posted per call.
            val hasTime = durationSource.getDurationMs() <= maxDuration - recordedDuration
            if (!hasTime) {
                takePhotoError.value = Event(TakePhotoNoTimeException())
            }
            if (hasTime) {
                val hasSpace = sessionCamera.hasEnoughSpace(durationSource.getDurationMs(), 1.0f)
                if (!hasSpace) {
                    takePhotoError.value = Event(TakePhotoNoSpaceException())
                }
                if (hasSpace) {
                    canTake = true
                }
            }
        }
        return canTake
    }

    fun collectEffectInfo(): ArrayList<String> {
        val info = ArrayList<String>()
        val handler = cameraAREffectHandler
        // Mask info is reported for a non-default mask or when beauty is on. Only the last path
        // segment is kept, so "a/b/Fox" becomes "Fox".
        if (handler.currentMask != handler.defaultMask() ||
            handler.beautyEnabledEvent.value?.content == true
        ) {
            currentEffect.value?.let { effect ->
                info.add("mask:" + effect.label.path.substringAfterLast("/"))
            }
        }
        if (handler.currentColor != handler.defaultColor()) {
            info.add("color:" + handler.currentColor.uri.substringAfterLast("/"))
        }
        val currentSpeed = videoRecordSpeed.value ?: DEFAULT_CAMERA_SPEED
        // A speed with no matching option is labelled as X1.
        val speedOption = SpeedOption.values().firstOrNull { it.scaleFactor == currentSpeed } ?: SpeedOption.X1
        val speedText = getApplication<Application>().getString(speedOption.textRes)
        info.add("speed:$speedText")
        info.add("timer:" + timerEnabled.toString())
        return info
    }

    suspend fun applyResources(
        items: List<CheckableSimpleGalleryResource>,
        imageLoader: ImageLoader
    ) {
        // Each item is resolved on the caller's dispatcher and pushed to the holder on Main, so
        // thumbnails update one by one.
        for (item in items) {
            val resolved = resolveResource(item.resource, imageLoader)
            val updated = item.copy(resolved)
            withContext(Dispatchers.Main) {
                thumbsHolder.updateItem(updated)
            }
        }
    }

    fun handleState(newState: CameraUiState) {
        val message = "handleState = $newState"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        // 0, 4 and 8 are the Android View VISIBLE, INVISIBLE and GONE values. INVISIBLE hides a
        // control but keeps its layout space.
        val state = when (newState) {
            is CameraUiState.Recording -> CameraUiState.Recording(
                ControlsState(
                    debugInfoVisible = config.showDebugInfo,
                    zoomVisible = config.supportsZoom,
                    flashVisible = config.supportsFlash && cameraFacing.value == CameraFacing.BACK,
                    recordButtonVisibility = 4,
                    speedVisibility = 4
                )
            )
            is CameraUiState.RecordingStopping -> CameraUiState.RecordingStopping(
                ControlsState(
                    debugInfoVisible = config.showDebugInfo,
                    zoomVisible = config.supportsZoom,
                    flashVisible = config.supportsFlash && cameraFacing.value == CameraFacing.BACK,
                    recordButtonVisibility = 4,
                    speedVisibility = 4
                )
            )
            is CameraUiState.VideoPreparing -> CameraUiState.VideoPreparing(
                ControlsState(
                    controlsVisible = true,
                    modeSwitcherVisibility = if (isDualCameraAvailable()) 4 else 8,
                    debugInfoVisible = config.showDebugInfo,
                    recordButtonVisibility = 0
                )
            )
            is CameraUiState.VideoReady -> CameraUiState.VideoReady(
                newState.source,
                ControlsState(
                    controlsVisible = true,
                    modeSwitcherVisibility = if (isDualCameraAvailable()) 4 else 8,
                    debugInfoVisible = config.showDebugInfo
                )
            )
            is CameraUiState.PhotoPreparing -> CameraUiState.PhotoPreparing(
                ControlsState(
                    controlsVisible = true,
                    modeSwitcherVisibility = if (isDualCameraAvailable()) 4 else 8,
                    debugInfoVisible = config.showDebugInfo,
                    recordButtonVisibility = 0
                )
            )
            is CameraUiState.PhotoReady -> CameraUiState.PhotoReady(
                newState.source,
                ControlsState(
                    controlsVisible = true,
                    modeSwitcherVisibility = if (isDualCameraAvailable()) 4 else 8,
                    debugInfoVisible = config.showDebugInfo
                )
            )
            is CameraUiState.Countdown -> CameraUiState.Countdown(
                ControlsState(
                    debugInfoVisible = config.showDebugInfo,
                    zoomVisible = config.supportsZoom,
                    flashVisible = config.supportsFlash && cameraFacing.value == CameraFacing.BACK,
                    recordButtonVisibility = 4,
                    speedVisibility = 4,
                    countdownVisible = true
                )
            )
            is CameraUiState.Idle -> {
                // Idle also resets the photo state. The state itself is passed through unchanged.
                photoState = PhotoCaptureState.Idle
                newState
            }
            else -> newState
        }
        screenState.value = state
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

    fun requestGreenScreenResources() {
        // The green screen list loads only when the "Background" effect exists and the player is
        // ready.
        if (isBackgroundMaskAvailable()) {
            viewModelScope.launch(CoroutineDispatchers.background) {
                val backgroundEffectPath = File(cameraAREffectHandler.effectsDir, "Background")
                val handler = cameraAREffectHandler
                val arEffectInfo: ArEffectInfo = handler.effectPlayerProvider.provide().effectManager()
                    .getArEffectInfo(backgroundEffectPath.absolutePath)
                val uris: List<Uri> = handler.arEffectRepository.load(arEffectInfo).backgroundUris()
                thumbsHolder.loadResources(uris)
            }
        }
    }

    fun updateIdleState() {
        val musicButtonVisible = if (config.musicAvailable && !isPipSupported()) {
            captureModeEvent.value?.content == CaptureMode.Video
        } else {
            false
        }
        val editorButtonVisible = config.editorAvailable && !isPipSupported()
        val muteButtonVisible = if (config.muteMicAvailable) {
            captureModeEvent.value?.content == CaptureMode.Video
        } else {
            false
        }
        val pipVisible = isPipSupported()
        val modeSwitcherVisibility = if (isDualCameraAvailable()) 0 else 8
        val debugInfoVisible = config.showDebugInfo
        val timerVisible = timerSource.isAvailable()
        val zoomVisible = config.supportsZoom
        val flashVisible = config.supportsFlash && cameraFacing.value == CameraFacing.BACK
        val maskName = config.maskName
        val handler = cameraAREffectHandler
        val maskButtonVisible = !maskName.isNullOrEmpty() && isRecordingWithoutMaskEnabled &&
            handler.effectPlayerProvider.provide().isReady()
        val backgroundButtonVisible = isBackgroundMaskAvailable()
        val masksVisible = !maskName.isNullOrEmpty() && handler.effectPlayerProvider.provide().isReady()
        val galleryTitle = config.galleryTitle
        val galleryVisible = !galleryTitle.isNullOrEmpty()
        val hasUnselectedVideos = getUnselectedVideos().isNotEmpty()
        val galleryAvailable = config.galleryAvailable
        val clipsVisible = hasUnselectedVideos && galleryAvailable
        val removeClipVisible = config.timelineEditable && isRecordingWithoutMaskEnabled &&
            recordingTimeline.hasClips() && !isProcessing
        val nextVisible = getUnselectedVideos().isNotEmpty() && galleryAvailable
        val controls = ControlsState(
            controlsVisible = true,
            musicButtonVisible = musicButtonVisible,
            editorButtonVisible = editorButtonVisible,
            muteButtonVisible = muteButtonVisible,
            pipVisible = pipVisible,
            modeSwitcherVisibility = modeSwitcherVisibility,
            debugInfoVisible = debugInfoVisible,
            timerVisible = timerVisible,
            zoomVisible = zoomVisible,
            flashVisible = flashVisible,
            recordButtonVisibility = 0,
            maskButtonVisible = maskButtonVisible,
            masksVisible = masksVisible,
            backgroundButtonVisible = backgroundButtonVisible,
            galleryVisible = galleryVisible,
            clipsVisible = clipsVisible,
            removeClipVisible = removeClipVisible,
            nextVisible = nextVisible,
            speedVisibility = 0
        )
        screenState.value = CameraUiState.Idle(controls)
        // Only Taking and Countdown are reset. Recording and Stopping are left for the recording
        // callbacks to finish.
        if (photoState == PhotoCaptureState.Taking) {
            photoState = PhotoCaptureState.Idle
        }
        if (videoState == VideoRecordingState.Countdown) {
            videoState = VideoRecordingState.Idle
        }
    }

    fun applyTrack(track: TrackData?) {
        viewModelScope.launch(CoroutineDispatchers.background) {
            selectedTrackData = track
        }
    }

    fun setCameraFacing(facing: CameraFacing) {
        // The facing is always persisted, but it is read back only when rememberFacing is set.
        putPreference(selectionFront.storage.preferences, "PREFERENCE_FACING", facing == CameraFacing.FRONT)
        cameraHolder.provide().setCameraFacing(facing)
        cameraFacing.value = facing
    }

    fun setMicrophoneEnabled(enabled: Boolean) {
        isMicrophoneEnabled.value = enabled
        cameraHolder.provide().setMicrophoneEnabled(enabled)
    }

    fun updateRecordButton(isEnabled: Boolean) {
        micMuted.value = isEnabled
        val isActive = pipAudioActive.value
        // pipAudioActive is sticky: once true, later calls keep it true whatever the mute state.
        pipAudioActive.value = (isActive ?: false) || (isPipSupported() && !isMicMuted())
    }

    fun setGalleryPage(page: GalleryPageParams) {
        if (galleryPage != page) {
            galleryPage = page
            // The checked index carries over to the new page. If nothing is checked, -1 becomes 0
            // and the first item is checked.
            val selectedIndex = (galleryItems.value ?: emptyList()).indexOfFirst { it.isChecked }
            galleryItems.value = createGalleryItems(max(0, selectedIndex))
        }
    }

    fun startVideoRecording() {
        val state = videoState
        // Recording starts only from Ready or Countdown. Any other state makes this a no-op.
        if (state is VideoRecordingState.Ready || state is VideoRecordingState.Countdown) {
            photoLaunchState.value = Event(true)
            viewModelScope.launch(CoroutineDispatchers.background) {
                val effect = currentEffect.value
                if (effect != null) {
                    // autoStopDuration stays 0, meaning no auto stop, unless the effect asks for
                    // one. stopVideoRecording resets it so the next chunk does not inherit it.
                    if (effect.label.withAutoStop) {
                        autoStopDuration = effect.label.effectDuration
                    }
                    val resource = if (effect is BackgroundEffectProvider) {
                        val selected = thumbsHolder.selectedResource
                        if (selected != null) {
                            BackgroundSource.FileBackground(selected)
                        } else {
                            BackgroundSource.NoBackground
                        }
                    } else {
                        BackgroundSource.NoBackground
                    }
                    val commands = effect.getStartCommands(resource)
                    cameraAREffectHandler.applyCommands(commands)
                }
            }
            // Capture the microphone only when it is not muted; use the echo canceler
            // while music or a pip video is playing
            val shouldCapture = if (config.muteMicAvailable) !isMicMuted() else !mediaPlayerControls.isPlaying()
            val audioMode = if (!shouldCapture) {
                AudioCaptureMode.NO_CAPTURE
            } else if (!mediaPlayerControls.isPlaying() && !isPipSupported()) {
                AudioCaptureMode.CAPTURE
            } else {
                AudioCaptureMode.CAPTURE_WITH_ECHO_CANCELER
            }
            val holder = cameraHolder
            if (isPipSupported()) {
                val volume: Float
                if (audioMode.capturesAudio) {
                    val applicationContext = getApplication<Application>().applicationContext
                    val manager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val level = (manager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
                        manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toDouble()
                    // Lower the pip volume more when the device volume is high
                    volume = if (0.0 <= level && level <= 0.5) {
                        0.3f
                    } else if (0.5 <= level && level <= 0.75) {
                        0.25f
                    } else {
                        0.2f
                    }
                } else {
                    // With no microphone capture, nothing competes with the pip audio, so it keeps
                    // full volume.
                    volume = 1.0f
                }
                predefinedPictureInPictureVideo.volume = volume
                holder.provide().setPipVolume(volume)
            }
            holder.provide().startRecording(
                sessionCamera.getVideoDir(),
                mediaFileNameHelper.newFileName(),
                audioMode,
                recordSpeed.speed
            )
            // Set synchronously, before the effect start commands run on the background
            // dispatcher.
            videoState = VideoRecordingState.Recording
        }
    }

    fun stopVideoRecording() {
        // Only a Recording state is stopped. Every other state, including Countdown and Stopping,
        // is forced to Idle without touching the camera.
        if (videoState == VideoRecordingState.Recording) {
            videoState = VideoRecordingState.Stopping
            photoLaunchState.value = Event(false)
            cameraHolder.provide().stop()
            viewModelScope.launch(CoroutineDispatchers.background) {
                val appliedEffect = currentEffect.value
                if (appliedEffect != null) {
                    val resource = if (appliedEffect is BackgroundEffectProvider) {
                        val selected = thumbsHolder.selectedResource
                        if (selected != null) {
                            BackgroundSource.FileBackground(selected)
                        } else {
                            BackgroundSource.NoBackground
                        }
                    } else {
                        BackgroundSource.NoBackground
                    }
                    val commands = appliedEffect.getStopCommands(resource)
                    cameraAREffectHandler.applyCommands(commands)
                }
            }
            autoStopDuration = 0L
        } else {
            videoState = VideoRecordingState.Idle
        }
    }

    fun toggleBeauty() {
        Log.d(TAG, "toggleBeauty")
        LoggerHolder.logger?.log(TAG, "toggleBeauty")
        val type = if (cameraAREffectHandler.isBeautificationEnabled()) "mask_applied" else "mask_canceled"
        logMaskEvent(type, "Beauty")
    }

    fun toggleGreenScreenResource(
        galleryResource: GalleryMediaData,
        imageLoader: ImageLoader
    ) {
        viewModelScope.launch(CoroutineDispatchers.background) {
            // An invalid video posts an error and leaves the selection unchanged. Images are
            // checked later, in resolveResource through the toggle callback.
            if (galleryResource is VideoSource2 &&
                fileValidator.validate(galleryResource.uri) != TrackFileStatus.VALID_FILE
            ) {
                bgEffectError.postValue(Event(BgEffectVideoException()))
            } else {
                val message = "Apply green screen resource = $galleryResource"
                Log.d("GreenScreenDialog", message)
                LoggerHolder.logger?.log("GreenScreenDialog", message)
                thumbsHolder.toggleSelection(galleryResource) { resources ->
                    applyResources(resources, imageLoader)
                }
            }
        }
    }

    fun resolveResource(
        resource: GalleryMediaData,
        imageLoader: ImageLoader
    ): GalleryMediaData {
        // Videos keep only their validation status. Images that pass validation are also decoded
        // and averaged; any throwable marks them BROKEN_FILE. Other resource types are returned
        // unchanged.
        var result = resource
        if (resource is VideoSource2) {
            result = resource.copy(status = fileValidator.validate(resource.uri))
        } else if (resource is ImageSource2) {
            var status = uriValidator.validate(resource.uri)
            if (status == TrackFileStatus.VALID_FILE) {
                try {
                    computeAverageColor(imageLoader.loadBitmap(false, resource.uri))
                } catch (e: Throwable) {
                    status = TrackFileStatus.BROKEN_FILE
                }
            }
            result = resource.copy(status = status)
        }
        return result
    }

    fun applyBeautification(value: Float) {
        // Zero only passes through toggleBeauty, which just logs. The player's intensity is not
        // set to 0 here.
        if (value == 0f) {
            toggleBeauty()
        } else {
            if (!isBeautyEnabled()) {
                toggleBeauty()
            }
            val handler = cameraAREffectHandler
            val message = "Apply beautification intensity = $value"
            Log.d("CameraAREffectHandler", message)
            LoggerHolder.logger?.log("CameraAREffectHandler", message)
            handler.effectPlayerProvider.provide().setBeautyIntensity(value)
            handler.beautyIntensity = value
        }
        // The stored intensity is updated only while not processing.
        if (!isProcessing) {
            beautyIntensity = value
        }
    }

    fun onResourceSelected(
        resource: GalleryMediaData,
        imageLoader: ImageLoader
    ) {
        // Readers see the unresolved resource until the background resolve replaces it.
        selectedGalleryResource = resource
        viewModelScope.launch(CoroutineDispatchers.background) {
            selectedGalleryResource = resolveResource(resource, imageLoader)
        }
    }

    fun cancelMask() {
        viewModelScope.launch {
            cameraAREffectHandler.cancelMask()
            // Black is the default, so nothing is posted when the color is already black.
            if (maskColor.value != Color.BLACK) {
                maskColor.postValue(Color.BLACK)
            }
        }
    }

    fun clearLastSession() {
        viewModelScope.launch(CoroutineDispatchers.background) {
            androidx.compose.ui.platform.r2_2.d = 0.0f
            sessionCamera.clear()
            sessionCleared.postValue(Event(Unit))
        }
    }

    fun deleteRecording(videoDetails: MediaClip) {
        viewModelScope.launch(CoroutineDispatchers.background) {
            // clipDeleted is posted even if the clip was not on the stack.
            recordingTimeline.stack.remove(videoDetails)
            clipDeleted.postValue(Event(videoDetails))
        }
    }

    fun logMaskEvent(eventName: String?, maskName: String) {
        cameraAREffectHandler.logMaskEvent(eventName, maskName, "camera")
    }

    fun computeAverageColor(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)

        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        var r = 0
        var g = 0
        var b = 0

        // Each channel is summed from the ARGB int. 0xFF102030 adds 16, 32 and 48 to r, g and b.
        pixels.forEach { pixel ->
            r += pixel.shr(16) and 0xff
            g += pixel.shr(8) and 0xff
            b += pixel and 0xff
        }

        // Color.rgb sets alpha to 255, so the alpha passed below is always 1.0.
        val color = Color.rgb(r / pixels.size, g / pixels.size, b / pixels.size)
        if (config.debugEnabled) {
            maskColor.postValue(color)
        }
        // (255, 0, 0) is formatted as "1.0 0.0 0.0 1.0".
        return formatColor(
            Color.red(color) / 255f,
            Color.green(color) / 255f,
            Color.blue(color) / 255f,
            Color.alpha(color) / 255f
        )
    }

    override fun onCleared() {
        val handler = cameraAREffectHandler
        Log.d("CameraAREffectHandler", "Release")
        LoggerHolder.logger?.log("CameraAREffectHandler", "Release")
        // The observer is removed before the repository is released, so no effect update reaches a
        // released repository.
        handler.effectsProvider.observeEffects().removeObserver(handler.effectsObserver)
        handler.arEffectRepository.release()
        cameraHolder.clear()

        super.onCleared()
    }

    fun isBackgroundMaskAvailable(): Boolean {
        val handler = cameraAREffectHandler
        if (handler.effectPlayerProvider.provide().isReady()) {
            val effect = ArEffect(name = "Background")
            if (handler.arEffectRepository.contains(effect)) {
                return true
            }
        }
        return false
    }

    fun getPreviewSize(): Size {
        val previewResolution = resolutionProvider.previewResolution
        val ratio: AspectRatio = aspectRatioProvider.provide()
        return resolutionCalculator.sizeFor(previewResolution, ratio)
    }

    // selectedIndex is relative to the current page's thumbnails.
    fun createGalleryItems(selectedIndex: Int): ArrayList<CheckableData<ThumbnailItem>> {
        val page = galleryPage
        return thumbnailProvider.getThumbnails(page.index, page.size)
            .mapIndexedTo(ArrayList()) { index, thumbnail ->
                CheckableData(thumbnail, index == selectedIndex)
            }
    }

    // Pip forces video mode. Otherwise the first offered mode is used, and video when none is
    // offered.
    fun getDefaultCaptureMode(): CaptureMode =
        if (isPipSupported()) {
            CaptureMode.Video
        } else {
            selectionProvider.getModes().firstOrNull() ?: CaptureMode.Video
        }

    // The pip video caps the limit. A 60000 ms config with a 15000 ms pip video gives 15000.
    val maxRecordingDurationMs: Long
        get() {
            var duration = config.durationMs
            val video = pipVideo
            if (video != null) {
                duration = min(duration, video.durationMs)
            } else {
                lifecycleListener.invalidate()
            }
            return duration
        }

    fun getUnselectedVideos(): ArrayList<MediaClip> {
        val videos = ArrayList<MediaClip>()
        for (clip in recordingTimeline.recordedClips()) {
            // Clips are matched to excluded ones by sourceUri only.
            val isExcluded = excludedVideos.any { it.sourceUri == clip.sourceUri }
            if (!isExcluded) {
                videos.add(clip)
            }
        }
        return videos
    }

    fun isDualCameraAvailable(): Boolean {
        return if (!isPipSupported()) {
            // The mode switcher needs both video and photo modes and no pip.
            selectionProvider.getModes().containsAll(listOf(CaptureMode.Video, CaptureMode.Photo))
        } else {
            false
        }
    }

    // videoRecordSpeed starts at X1, so this throws only after someone stores null into it.
    val recordSpeed: ScaleFactor
        get() = videoRecordSpeed.value ?: throw IllegalStateException("'speed' must be set!")

    fun isBeautyEnabled(): Boolean {
        val event = beautyEnabledEvent.value
        return event != null && event.content
    }

    fun isMicMuted(): Boolean = micMuted.value ?: false

    fun isPipSupported(): Boolean = FeatureConfig.get().isPipEnabled && pipVideo != null

    sealed class ContentEvent {
        data class Content(val sourceUri: Uri) : ContentEvent()

        object Empty : ContentEvent()
    }

    companion object {
        private const val TAG = "CameraViewModel"
        private val DEFAULT_CAMERA_SPEED = ScaleFactor.X1

        /**
         * The channels are joined with single spaces in r g b a order.
         */
        fun formatColor(red: Float, green: Float, blue: Float, alpha: Float): String =
            "$red $green $blue $alpha"
    }
}

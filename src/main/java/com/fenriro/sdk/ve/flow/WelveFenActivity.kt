/*
 * Runs a multi-screen video creation flow in one activity. It reads launch options from intent
 * extras, picks a starting branch from the entry point, and adds, pops or replaces camera,
 * gallery, trimmer, editor, cover and drafts fragments on one fragment manager as their callbacks
 * report results. onCreate inflates the layout and, only after the license check succeeds, obtains
 * the shared view model, installs its logger and starts export observation; onStart then checks
 * device support and permissions before startCurrentMode runs the branch for the entry point.
 * Media imports run as coroutines on the view model, and their LiveData state drives the overlay
 * through viewState. Editing ends with a cover screen or a permission request, and then
 * exportVideo.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.analytics.EditorEvent
import autocut.AutoCutFragment
import blur.editor.TimelineEditorFragment
import app.camera.ui.CameraFragment
import app.camera.ui.addGreenScreenResource
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.BlurEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.InteractionEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.StickerEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.TextEffect
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.misavia.learning.R
import com.facebook.react.bridge.ReactApplicationContext
import app.background.ClickThrottle
import app.background.ThrottledClickListener
import app.background.EditorLaunchMode
import common.UriPermissionManager
import app.effects.ui.SelectionListener
import app.cover.ExtendedCoverImageFragment
import databinding.ActivityVideoCreationBinding
import app.dispatch.DispatcherHolder
import defaults.ContentType
import app.editor2.EditorAlertType
import app.video.resolution.ScreenType
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import drafts.DraftsUtils
import app.editor2.EditorArgs
import app.editor2.EditorArgsV2
import app.editor2.StickerEffectParams
import editor3.EditorFragment
import app.editor.callbacks2.AdjustAudioFragment
import app.editor.callbacks2.VideoPreviewV2Fragment
import app.effects6.EffectPanelListener
import app.effects6.EffectEditListener
import app.effects6.EffectListener
import app.export.ExportState
import export.MaskUsageEvent
import app.ui2.SingleEvent
import app.ui2.PickerContract
import app.gallery.ui.GalleryPagerFragment
import drafts.DraftsFragment
import features.ResettableFragment
import app.welvefen.flow.PermissionDeniedHandler
import app.welvefen.flow.CameraPermissionCallback
import app.welvefen.flow.NoOpResultAction
import app.welvefen.flow.ExportResultObserver
import app.welvefen.flow.StoragePermissionHandler
import app.welvefen.flow.ResultFinisher
import app.welvefen.flow.findFragment
import app.welvefen.flow.getTopFragment
import app.welvefen.flow.getTrimmerFragment
import app.welvefen.flow.GalleryPermissionCallback
import app.welvefen.flow.ResourcesListAction
import app.welvefen.flow.DismissActivityAction
import app.welvefen.flow.CloseActivityAction
import app.welvefen.flow.FinishActivityAction
import app.welvefen.flow.PermissionsResultHandler
import app.welvefen.flow.ApplyItemsAction
import app.welvefen.flow.CloseOnClickAction
import app.welvefen.flow.RestoreSessionObserver
import app.playback.toSegment
import app.welvefen.flow.AddCameraTrackCoroutine
import app.welvefen.flow.AddTrimmedCameraTrackCoroutine
import app.welvefen.flow.processSelectedResourcesCoroutine
import app.editor.interaction.InteractionOnVideoFragment
import app.editor.interaction.EditorInteractionsFragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.alert.NoOpAction
import app.analytics.sender.FenriroLicense
import logging.LoggerHolder
import app.media5.CaptureMode
import app.background.Params
import app.media5.MediaClip
import app.effects.ui.TrackData
import app.effects.ui.Draft
import app.effects.ui.StateListener
import data.OnDraftResultHandler
import data.CoverActionCallback
import model.VideoInfo
import app.view.FragmentNavigator
import app.view.IconLoader
import app.view.IconLoader.hasAllPermissions
import app.view.IconLoader.shouldShowRationale
import app.objecteditor.viewmodel.TimelineEffectEditorFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.pip.PipConfig
import session.SessionType
import app.editor.stickers.StickersFragment
import fileutil.FileUtils
import editor.text.TextEditorFragment
import app.subtitle.TextOnVideoAppearanceParams
import app.analytics2.InternalSdkAnalytics
import app.editor.timeline.VideoTrimmerFragment
import util.UriUtils
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.properties.Delegates
import kotlin.reflect.KClass

/**
 * Video Creation Flow Facade
 */
class WelveFenActivity :
    AppCompatActivity(),
    VideoTrimmerFragment.Callback,
    CameraFragment.Callback,
    EditorFragment.Callback,
    EditorFragment.OnActionCallback,
    AutoCutFragment.Callback,
    VideoPreviewV2Fragment.OnActionCallback,
    SelectionListener,
    EffectListener,
    EffectEditListener,
    EffectPanelListener,
    OnDraftResultHandler,
    StateListener,
    CoverActionCallback {

    /**
     * Intent factories and the extra keys they share with the lazy readers below; every key that
     * createIntent writes is read back by one property of this activity.
     */
    companion object {
        /**
         * Must stay equal to the literal "VEV2EditorFragment", because some lookups in this class
         * use this constant and others use the literal.
         */
        const val EDITOR_V2_EDIT_FRAGMENT_TAG = "VEV2EditorFragment"

        private const val EXTRA_BUNDLE = "EXTRA_BUNDLE"
        private const val EXTRA_ADDITIONAL_EXPORT_DATA = "EXTRA_ADDITIONAL_EXPORT_DATA"
        private const val EXTRA_AUDIO_TRACK_DATA = "EXTRA_AUDIO_TRACK_DATA"
        private const val EXTRA_PREDEFINED_VIDEOS = "EXTRA_PREDEFINED_VIDEOS"
        private const val EXTRA_PICTURE_IN_PICTURE_CONFIG = "EXTRA_PICTURE_IN_PICTURE_CONFIG"
        private const val EXTRA_ENTRY_POINT = "EXTRA_ENTRY_POINT"
        private const val EXTRA_PREDEFINED_DRAFT = "EXTRA_PREDEFINED_DRAFT"

        /**
         * A null bundle is replaced with an empty Bundle, so extrasBundle and
         * recordingWithoutMaskEnabled always find a nested bundle when the activity is launched
         * through here. entryPoint has no default because entryPointExtra casts it without a null
         * check.
         */
        fun createIntent(
            context: ReactApplicationContext,
            additionalExportData: Parcelable? = null,
            audioTrackData: TrackData? = null,
            predefinedVideos: Array<Uri> = emptyArray(),
            pictureInPictureConfig: PipConfig? = null,
            entryPoint: ScreenType,
            predefinedDraft: Draft? = null,
            bundle: Bundle?,
        ) = Intent(
            context,
            WelveFenActivity::class.java
        ).apply {
            putExtra(
                EXTRA_ADDITIONAL_EXPORT_DATA,
                additionalExportData
            )
            putExtra(
                EXTRA_AUDIO_TRACK_DATA,
                audioTrackData
            )
            putExtra(
                EXTRA_PREDEFINED_VIDEOS,
                predefinedVideos
            )
            putExtra(
                EXTRA_PICTURE_IN_PICTURE_CONFIG,
                pictureInPictureConfig
            )
            putExtra(EXTRA_ENTRY_POINT, entryPoint)
            putExtra(EXTRA_PREDEFINED_DRAFT, predefinedDraft)
            putExtra(EXTRA_BUNDLE, bundle ?: Bundle())
        }

        /**
         * Editor entry with no audio track, picture-in-picture config or predefined draft; the
         * Bundle given as additionalExportData travels as the Parcelable export extra.
         */
        fun createEditorIntent(
            context: ReactApplicationContext,
            predefinedVideos: Array<Uri>,
            additionalExportData: Bundle?,
        ) = createIntent(
            context,
            additionalExportData,
            null,
            predefinedVideos,
            entryPoint = ScreenType.EDITOR,
            bundle = null
        )

        /**
         * Same as createEditorIntent, but with ScreenType.TRIMMER and without additional export
         * data.
         */
        fun createTrimmerIntent(
            context: ReactApplicationContext,
            predefinedVideos: Array<Uri>,
        ) = createIntent(
            context,
            null,
            null,
            predefinedVideos,
            entryPoint = ScreenType.TRIMMER,
            bundle = null
        )
    }

    /**
     * Set at the end of the licensed onCreate path. On a recreated activity, onStart only reveals
     * the container instead of calling startCurrentMode, because the fragment manager restores the
     * fragments itself.
     */
    private var restoredFromSavedState: Boolean = false

    /**
     * Assigned only inside the onCreate coroutine once the license is valid, which is why onStart,
     * onStop and onDestroy test isInitialized before touching it.
     */
    lateinit var viewModel: WelveFenViewModel

    internal lateinit var binding: ActivityVideoCreationBinding

    /**
     * Both are injected lazily and resolved at first access, not at construction.
     */
    internal val flowCoordinator: ResultFinisher by inject()
    private val uriPermissionManager: UriPermissionManager by inject()

    private val entryPointExtra by lazy(LazyThreadSafetyMode.NONE) {
        // ScreenType is required. A missing extra makes this cast fail.
        intent.getSerializableExtra(EXTRA_ENTRY_POINT) as ScreenType
    }
    /**
     * These lazy readers skip locking (LazyThreadSafetyMode.NONE) and read the intent on first
     * access. After that their values stay fixed even if the activity later gets a new intent.
     */
    private val additionalExportData: Parcelable? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra<Parcelable>(EXTRA_ADDITIONAL_EXPORT_DATA)
    }
    private val audioTrackData: TrackData? by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra(EXTRA_AUDIO_TRACK_DATA)
    }
    /**
     * Each array element is cast to Uri, so a non-Uri Parcelable in the extra throws
     * ClassCastException; a missing extra yields an empty array.
     */
    private val predefinedVideos: Array<Uri> by lazy(LazyThreadSafetyMode.NONE) {
        (intent.getParcelableArrayExtra(EXTRA_PREDEFINED_VIDEOS)
            ?.map { it as Uri }
            ?: emptyList()).toTypedArray()
    }
    /**
     * Defaults to true when the nested bundle or its key is missing. The same flag is passed on to
     * the trimmer, editor, camera, cover screen and draft loading.
     */
    private val recordingWithoutMaskEnabled by lazy(LazyThreadSafetyMode.NONE) {
        intent.extras
            ?.getBundle(EXTRA_BUNDLE)
            ?.getBoolean("ENABLE_RECORDING_WITHOUT_MASK", true) ?: true
    }
    private val pictureInPictureConfig by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra<PipConfig>(
            EXTRA_PICTURE_IN_PICTURE_CONFIG
        )
    }
    /**
     * Guards branch 3 of startCurrentMode, so the predefined draft is applied once and not again
     * on every onStart.
     */
    private var draftsRestored = false
    internal val predefinedDraft by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra<Draft>(EXTRA_PREDEFINED_DRAFT)
    }
    internal var draftSelector: () -> Unit = {}

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so all five
     * launchers are created as field initializers. Each routes the granted-permission map to its
     * own handler object.
     */
    private val galleryPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            GalleryPermissionCallback(this)
        )
    private val cameraPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            CameraPermissionCallback(this)
        )
    internal val mediaPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionsResultHandler(this)
        )
    private val notificationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            StoragePermissionHandler(this)
        )
    internal val documentPickerLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionDeniedHandler(this)
        )

    /**
     * The observable delegate sets the blur overlay on every assignment: Idle hides it,
     * ExportVideo and ImportVideo show it. binding must already be inflated, so assigning a state
     * before onCreate's setContentView throws UninitializedPropertyAccessException.
     */
    internal var viewState: ViewState by Delegates.observable<ViewState>(ViewState.Idle) { _, _, newValue ->
        binding.welveFenBlurView.visibility =
            if (newValue is ViewState.Idle) View.GONE else View.VISIBLE
    }

    /**
     * Turns import LoadState2 events into overlay updates and the next screen. handleSelectedMedia
     * sets mode before each observe call. LiveData ignores re-adding the same observer for the
     * same owner, so repeated imports reuse one registration with the latest mode.
     */
    private val importStateObserver = object : Observer<SingleEvent<WelveFenViewModel.LoadState2>> {

        lateinit var mode: EditorLaunchMode

        override fun onChanged(value: SingleEvent<WelveFenViewModel.LoadState2>) {
            // Any value that matches none of the three state types, null included, reaches the
            // else branch and is only logged.
            when (val state = value.getContentIfNotHandled()) {
                is WelveFenViewModel.LoadState2.InProgress -> setViewState(
                    ViewState.ImportVideo(
                        state.progress
                    )
                )
                is WelveFenViewModel.LoadState2.Success -> {
                    // A success with an empty range list only hides the overlay. Launch mode
                    // ordinals 0, 3, 4 and 5 deliver the ranges differently, and other ordinals do
                    // nothing.
                    setViewState(ViewState.Idle)
                    val videoRangeList = state.videoRangeList
                    val launchMode = mode
                    if (videoRangeList.data.isNotEmpty()) {
                        val records = videoRangeList.data
                        when (launchMode.ordinal) {
                            0 -> {
                                // For mode 0, access is granted to every source URI plus each
                                // additional audio URI other than Uri.EMPTY before the trimmer
                                // opens. For example, two records, one with an extra audio track,
                                // give three URIs.
                                val uris = ArrayList<Uri>()
                                for (record in records) {
                                    uris.add(record.sourceUri)
                                    val additionalUri = record.additionalAudioSourceUri
                                    if (additionalUri != Uri.EMPTY) {
                                        uris.add(additionalUri)
                                    }
                                }
                                uriPermissionManager.grantAccess(uris, this@WelveFenActivity)
                                openTrimmer(
                                    videoRangeList,
                                    viewModel.musicTrackProvider.state,
                                    null
                                )
                            }
                            // Modes 3 and 4 append to an existing trimmer or V2 editor; when that
                            // fragment is not present, the records are dropped.
                            3 -> this@WelveFenActivity.getTrimmerFragment()
                                ?.addRecords(records)
                            4 -> this@WelveFenActivity.findFragment("VEV2EditorFragment",
                                EditorV2Fragment::class.java
                            )?.addVideoRanges(records)
                            5 -> FragmentNavigator.addFragment(
                                supportFragmentManager,
                                AutoCutFragment.newInstance(videoRangeList, false),
                                "AutoCut",
                                true,
                                false
                            )
                        }
                    }
                }
                is WelveFenViewModel.LoadState2.Failure -> {
                    setViewState(ViewState.Idle)
                    val launchMode = mode

                    // A cause takes priority: NoSpaceLeftException shows the no-space text, and
                    // any other cause shows the generic creation error. Only a failure with no
                    // cause that was not cancelled shows the import-failed dialog, whose action
                    // gets the same launch mode; a cancelled failure without a cause shows
                    // nothing.
                    val cause = state.cause
                    if (cause != null) {
                        val errorMessage = if (cause is NoSpaceLeftException) {
                            R.string.err_no_space_left
                        } else {
                            R.string.err_video_creation
                        }
                        IconLoader.showSnackbarRes(binding.welveFenParentView, errorMessage)
                    } else if (!state.isCancelled) {
                        viewModel.dialogProvider.show(
                            WeakReference(this@WelveFenActivity),
                            supportFragmentManager,
                            EditorAlertType.IMPORT_FAILED,
                            false,
                            ApplyItemsAction(this@WelveFenActivity, launchMode),
                            NoOpAction,
                            NoOpAction
                        )
                    }
                    // Cleanup runs whichever message was shown: mode 0 clears the saved editor
                    // session, and mode 3 prunes the project video folder against the trimmer's
                    // current records.
                    when (launchMode.ordinal) {
                        0 -> viewModel.sessionManager.sessionStore.clearEditorSession()
                        3 -> {
                            val trimmerFragment = this@WelveFenActivity.getTrimmerFragment()
                            if (trimmerFragment != null) {
                                val trimmerViewModel = trimmerFragment.trimmerViewModel()
                                // For example, record paths /p/a and /p/b and a folder holding a,
                                // b and c make the predicate true only for c.
                                val paths = trimmerViewModel.getRecords().map { it.sourceUri.path }
                                // remove trimmed files that no longer belong to any record
                                val files = viewModel.draftManager.createProjectFiles(null).videoFile.listFiles()
                                if (files != null) {
                                    FileUtils.deleteInvalidFiles(files) { file -> file.path !in paths }
                                }
                            }
                        }
                    }
                }
                else -> {
                    val message = "Unhandled video import state - $state"
                    Log.w("WelveFenActivity", message, null)
                    LoggerHolder.logger?.log("WelveFenActivity", message)
                }
            }
        }
    }

    private val sessionEventObserver = RestoreSessionObserver(this)

    /**
     * Fragment-manager work deferred while state is saved. push and pop both act on the head of
     * the LinkedList, so onStart runs the actions newest first: if A is queued before B, B runs
     * first.
     */
    private val pendingActions = LinkedList<() -> Unit>()

    private val clickThrottler by lazy(LazyThreadSafetyMode.NONE) {
        ClickThrottle()
    }

    internal var launchState: ExportState = ExportState.Idle

    /**
     * extrasBundle falls back to an empty Bundle when the intent or its extras are missing, and
     * the default true then applies. Pinning fontScale to 1 keeps text at its designed size
     * whatever the system font setting is. The override is applied before super.attachBaseContext
     * so it is in place before resources are created.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (extrasBundle.getBoolean("EXTRA_KEEP_SYSTEM_FONTS_SCALE", true)) {
            Log.d("WelveFenActivity", "Keep system fonts scale")
            LoggerHolder.logger?.log("WelveFenActivity", "Keep system fonts scale")

            val newConfig = Configuration(newBase?.resources?.configuration)
            newConfig.fontScale = 1f
            applyOverrideConfiguration(newConfig)
        }
        super.attachBaseContext(newBase)
    }

    override fun onItemsSelected(mode: EditorLaunchMode, uris: List<Uri>) {
        when (mode.ordinal) {
            // Modes 0 and 5 treat an empty selection as a back press.
            0 -> if (uris.isNotEmpty()) {
                handleSelectedMedia(mode, uris)
            } else {
                onBackPressed()
            }
            // Mode 1 first closes whatever screen sits above the camera. It then hands only the
            // first URI to the camera's view model as a green screen resource, loaded on the I/O
            // dispatcher in that view model's scope; without a CameraFragment, the selection is
            // ignored.
            1 -> {
                if (this.getTopFragment() !is CameraFragment) {
                    this.getTopFragment()?.tag?.let { tag ->
                        supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                }
                if (uris.isNotEmpty()) {
                    val cameraFragment = this.findFragment("CameraFragment", CameraFragment::class.java)
                    if (cameraFragment != null) {
                        val selectedUri = uris.firstOrNull()
                        cameraFragment.findGreenScreenDialog()?.shouldScroll = true
                        val greenScreenViewModel = cameraFragment.viewModel
                        val imageLoader = cameraFragment.imageLoader
                        val message = "Selected green screen resource = $selectedUri"
                        Log.d("GreenScreenDialog", message)
                        LoggerHolder.logger?.log("GreenScreenDialog", message)
                        if (selectedUri != null) {
                            greenScreenViewModel.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                                greenScreenViewModel.addGreenScreenResource(selectedUri, imageLoader)
                            }
                        }
                    }
                }
            }
            // In modes 3 and 4, a first URI equal to Uri.EMPTY opens the camera instead of
            // starting an import. An empty list closes the top screen unless it is already the
            // trimmer (mode 3) or the V2 editor (mode 4).
            3 -> if (uris.isNotEmpty()) {
                if (uris[0] == Uri.EMPTY) {
                    openCamera(SessionType.GALLERY_SESSION)
                } else {
                    handleSelectedMedia(mode, uris)
                }
            } else if (this.getTopFragment() !is VideoTrimmerFragment) {
                this.getTopFragment()?.tag?.let { tag ->
                    supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
            4 -> if (uris.isNotEmpty()) {
                if (uris[0] == Uri.EMPTY) {
                    openCamera(SessionType.GALLERY_SESSION)
                } else {
                    handleSelectedMedia(mode, uris)
                }
            } else if (this.getTopFragment() !is EditorV2Fragment) {
                this.getTopFragment()?.tag?.let { tag ->
                    supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
            5 -> if (uris.isNotEmpty()) {
                handleSelectedMedia(mode, uris)
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Adds the audio adjustment screen on top, on the back stack, with the track uuid and the edit
     * flag as arguments.
     */
    override fun onTrackAdjusted(audioUuid: ParcelUuid, edit: Boolean) {
        FragmentNavigator.addFragment(
            supportFragmentManager,
            AdjustAudioFragment().apply {
                arguments = bundleOf(
                    "EXTRA_AUDIO_UUID" to audioUuid,
                    "EXTRA_EDIT" to edit
                )
            },
            "VEV2AdjustAudio",
            true,
            false
        )
    }

    /**
     * Clips that are already VideoRecordRange are kept as they are, and the others are converted
     * with toSegment. The result then goes to openTrimmer without aspect settings, so it may end
     * up in the V2 editor instead.
     */
    override fun onVideoRecordsSelected(
        records: List<MediaClip>,
        audioRange: TrackData?,
    ) {
        openTrimmer(
            VideoRangeList(records.map {
                it as? VideoRecordRange ?: it.toSegment()
            }),
            audioRange,
            null,
        )
    }

    override fun onRecordsSelected(records: List<MediaClip>, audioRange: TrackData?) {
        // The session is saved synchronously before the camera-track coroutine starts on
        // Dispatchers.Default, and the editor opens without waiting for that coroutine. The pip
        // argument is true when any range has pipApplied: three ranges with one pip range give
        // true.
        val videoRecords = records.map { it.toSegment() }
        viewModel.sessionManager.sessionStore.saveEditorSession(videoRecords)
        viewModel.viewModelScope.launch(Dispatchers.Default) {
            AddCameraTrackCoroutine(this, viewModel, videoRecords, audioRange)()
        }
        val ranges = VideoRangeList(videoRecords)
        openEditor(
            EditorArgs(ranges, true, ranges.data.any { it.pipApplied }, isRecordingWithoutMaskEnabled())
        )
    }

    override fun onEditorVideosSelected(videoRecords: ArrayList<MediaClip>) {
        val videoRangesTmp = videoRecords.map {
            it.toSegment()
        }
        // When extrasBundle.getBoolean("EXTRA_USE_EDITOR_V2") is true, records go to the V2 editor, otherwise
        // to the trimmer. Either may be absent, and then the records are dropped.
        if (extrasBundle.getBoolean("EXTRA_USE_EDITOR_V2")) {
            this.findFragment(EDITOR_V2_EDIT_FRAGMENT_TAG,
                EditorV2Fragment::class.java
            )?.addVideoRanges(videoRangesTmp)
        } else {
            this.getTrimmerFragment()?.addRecords(videoRangesTmp)
        }
        // This pop runs whether or not a target fragment received the ranges, so the top entry is
        // always removed synchronously.
        supportFragmentManager.popBackStackImmediate()
    }

    override fun onCloseCurrentScreen() {
        // The trimmer and the V2 editor are never closed by this callback, and with no top
        // fragment the method returns without doing anything.
        if (this.getTopFragment() !is VideoTrimmerFragment &&
            this.getTopFragment() !is EditorV2Fragment
        ) {
            val tag = this.getTopFragment()?.tag ?: return
            if (!supportFragmentManager.isStateSaved) {
                supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                // fragment transactions are not allowed after state is saved, run it on next start
                pendingActions.push {
                    supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        }
    }

    /**
     * Only a top fragment that implements ResettableFragment is reset; otherwise nothing happens.
     */
    override fun onEditCleared() {
        (this.getTopFragment() as? ResettableFragment)?.reset()
    }

    override fun onTimelineChanged(e: VideoRangeList) {
        // Every timeline change overwrites the stored editor session with the new ranges.
        viewModel.sessionManager.sessionStore.saveEditorSession(e.data)
    }

    override fun onEditCancelled() {
        onBackPressed()
    }

    override fun onBackRequested() {
        onBackPressed()
    }

    /**
     * Forwarders like this one pass the call to the first attached fragment that implements the
     * same listener, in the fragment manager's list order. With no such fragment, the call is
     * dropped. The activity is not in that list, so the call does not loop back here.
     */
    override fun onEffectAdded(c: TextEffect) {
        supportFragmentManager.fragments.filterIsInstance<EffectEditListener>().firstOrNull()
            ?.onEffectAdded(c)
    }

    override fun onEffectRemoved(c: TextEffect) {
        supportFragmentManager.fragments.filterIsInstance<EffectEditListener>().firstOrNull()
            ?.onEffectRemoved(c)
    }

    /**
     * Go to Background Blur Editor
     */
    override fun onBlurEffectEdit(e: VideoRangeList, effect: BlurEffect?) {
        // With no effect, the selected-uuid argument is null.
        val uuid = effect?.uuid
        val fragment = TimelineEditorFragment().apply {
            arguments = bundleOf(
                "EXTRA_VIDEO_RANGES" to e,
                "EXTRA_SELECTED_EFFECT_UUID" to uuid
            )
        }
        FragmentNavigator.addFragment(
            supportFragmentManager,
            fragment,
            "BlurEditorFragment",
            true,
            false
        )
    }

    override fun onAutoCutClosed() {
        // When AutoCut is on top, the pop uses its tag, inclusive; otherwise a single entry is
        // popped, whatever it is.
        if (this.getTopFragment() is AutoCutFragment) {
            supportFragmentManager.popBackStack("AutoCut", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onCameraPermissionRequested() {
        val permissions = IconLoader.MEDIA_PERMISSIONS
        // When a rationale is due, the launch waits for the dialog's allow button; otherwise the
        // system prompt starts at once. Camera access requests the MEDIA_PERMISSIONS set, the
        // gallery below the STORAGE_PERMISSIONS set.
        if (this.shouldShowRationale(permissions)) {
            FragmentNavigator.showInfoDialog(
                supportFragmentManager,
                getString(R.string.permission_camera_description_message),
                getString(R.string.permission_dialog_allow),
                { cameraPermissionLauncher.launch(IconLoader.MEDIA_PERMISSIONS) }
            )
        } else {
            cameraPermissionLauncher.launch(permissions)
        }
    }

    override fun onGalleryPermissionRequested() {
        val permissions = IconLoader.STORAGE_PERMISSIONS
        if (this.shouldShowRationale(permissions)) {
            FragmentNavigator.showInfoDialog(
                supportFragmentManager,
                getString(R.string.permission_gallery_description_message),
                getString(R.string.permission_dialog_allow),
                { galleryPermissionLauncher.launch(IconLoader.STORAGE_PERMISSIONS) }
            )
        } else {
            galleryPermissionLauncher.launch(permissions)
        }
    }

    override fun onKeepScreenOn(enabled: Boolean) {
        // Only the latest call counts: nothing is counted, so one false clears the flag even after
        // several true calls.
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onEffectEdit(c: InteractionEffect) {
        openInteractionOnVideo(c)
    }

    override fun onAddInteraction() {
        // Opens the interaction screen with a null effect uuid.
        openInteractionOnVideo(null)
    }

    override fun onPreviewFinished() {
        FragmentNavigator.addFragment(
            supportFragmentManager,
            VideoPreviewV2Fragment(),
            "VEV2PreviewFragment",
            true,
            false
        )
    }

    override fun onPanelClosed() {
        supportFragmentManager.fragments.filterIsInstance<EffectPanelListener>().firstOrNull()
            ?.onPanelClosed()
    }

    override fun onEffectReplaced(type: KClass<out ObjectEffect>, effect: ObjectEffect?) {
        // Only TextEffect and StickerEffect open a screen, and InteractionEffect or any other
        // class does nothing. The text editor replaces the current fragment and gets the effect
        // cast to TextEffect, which is null when the effect is missing or of another type.
        // Stickers open as a dialog.
        when (type) {
            TextEffect::class -> {
                val textEffect = effect as? TextEffect
                val fragment = TextEditorFragment()
                fragment.effect = textEffect
                FragmentNavigator.replaceFragment(
                    supportFragmentManager,
                    fragment,
                    "TextOnVideoFragment"
                )
            }

            StickerEffect::class -> {
                StickersFragment().show(supportFragmentManager, "EditorStickersDialog")
            }

            InteractionEffect::class -> Unit
        }
    }

    override fun onEffectSelected(c: TimelineEffectEditorFragment) {
        FragmentNavigator.addFragment(
            supportFragmentManager,
            c,
            "ObjEffEditorFragment",
            true,
            false
        )
    }

    override fun onSoundEditOpened(e: VideoRangeList) {
        // Same AutoCut screen as import mode 5, but created with true as its second argument.
        FragmentNavigator.addFragment(
            supportFragmentManager,
            AutoCutFragment.newInstance(e, true),
            "AutoCut",
            true,
            false
        )
    }

    override fun onSoundEditClosed() {
        EditorInteractionsFragment().show(supportFragmentManager, "EditorInteractionsDialog")
    }

    override fun onVideosSelected(videoRanges: List<VideoRecordRange>) {
        // Same editor launch as onTrimmed, but without adding a camera track.
        val ranges = VideoRangeList(videoRanges)
        openEditor(
            EditorArgs(ranges, true, ranges.data.any { it.pipApplied }, isRecordingWithoutMaskEnabled())
        )
    }

    override fun onStateChanged(selectedDraft: Draft) {
        // popBackStackImmediate with a null name and INCLUSIVE empties the whole back stack
        // synchronously before the draft loads. The progress bar stays visible until
        // showFragmentContainer or onProgressVisible(false) hides it.
        setProgressVisible(true)
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        viewModel.setCurrentDraft(selectedDraft, isRecordingWithoutMaskEnabled())
    }

    override fun onCoverSelected(coverUri: Uri) {
        // The cover is stored only when export params exist, but the permission step runs either
        // way and may go straight to exportVideo.
        viewModel.exportSession.getExportParams()?.coverUri = coverUri
        requestRequiredPermissions()
    }

    override fun onMusicTrackSelected(draft: Draft?, reflection: Boolean) {
        // With reflection true, the session is cleared in the background and the activity finishes
        // at once. Otherwise nextStep ordinal 0 opens the cover screen, 1 goes to permissions and
        // export, and any other ordinal does nothing. A non-null draft is saved in both cases.
        if (reflection) {
            viewModel.viewModelScope.launch {
                viewModel.clearSession(null)
            }
            flowCoordinator.finishWithResult(this, null)
        } else {
            when (viewModel.nextStep.ordinal) {
                0 -> openCoverFragment()
                1 -> requestRequiredPermissions()
            }
        }
        if (draft != null) {
            viewModel.viewModelScope.launch {
                viewModel.saveDraft(draft)
            }
        }
    }

    override fun onExportRequested(videoRanges: VideoRangeList, audioRange: TrackData?, aspectRatio: AspectSettings?) {
        openTrimmer(videoRanges, audioRange, aspectRatio)
    }

    override fun onTrimmed(videoRanges: List<VideoRecordRange>, audioRange: TrackData?) {
        // The camera-track coroutine runs concurrently on Dispatchers.Default, and the editor
        // opens without waiting for it.
        viewModel.viewModelScope.launch(Dispatchers.Default) {
            AddTrimmedCameraTrackCoroutine(this, viewModel, videoRanges, audioRange)()
        }
        val ranges = VideoRangeList(videoRanges)
        openEditor(
            EditorArgs(ranges, true, ranges.data.any { it.pipApplied }, isRecordingWithoutMaskEnabled())
        )
    }

    override fun onTrimCancelled() {
        onBackPressed()
    }

    override fun onTrimRangesEmpty() {
        showFragmentContainer()
    }

    override fun onEditingFinished() {
        // Same next-step choice as onMusicTrackSelected, without finishing the activity.
        when (viewModel.nextStep.ordinal) {
            0 -> openCoverFragment()
            1 -> requestRequiredPermissions()
        }
    }

    override fun onProgressVisible(show: Boolean) {
        setProgressVisible(show)
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // it's just to override previously declared animation
        super.overridePendingTransition(R.anim.slide_down, R.anim.slide_up)
    }

    override fun onBackPressed() {
        // Back is ignored while the import or export overlay is shown. After super handles it, an
        // empty back stack finishes the activity, so popping the last fragment also closes the
        // flow.
        val vs = viewState
        if (vs is ViewState.Idle) {
            super.onBackPressed()

            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("WelveFenActivity", "onCreate")
        LoggerHolder.logger?.log("WelveFenActivity", "onCreate")

        // getInt returns 0 when EXTRA_THEME is absent, and the declared theme is then kept. The
        // theme is set before super.onCreate so the window and views inflate with it.
        val themeId = extrasBundle.getInt("EXTRA_THEME")
        if (themeId != 0) {
            setTheme(themeId)
        }

        super.onCreate(savedInstanceState)

        binding = ActivityVideoCreationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Null license info counts as unsupported because of the != true comparison, and the
        // activity finishes right after showing the empty layout.
        if (FenriroLicense.licenseInfo?.supportsVeSdk != true) {
            Log.e(
                "WelveFenActivity",
                "!!! THE LICENSE DOES NOT SUPPORT VIDEO EDITOR SDK !!!",
                null
            )
            LoggerHolder.logger?.log("WelveFenActivity", "!!! THE LICENSE DOES NOT SUPPORT VIDEO EDITOR SDK !!!")

            finish()
        } else {
            InternalSdkAnalytics.report(EditorEvent.VideoEditorOpened(getEntryPoint()))

            // The validity check runs in lifecycleScope. An invalid license shows the revoked
            // panel, whose button closes the flow through the click throttle, and viewModel is
            // never assigned.
            lifecycleScope.launch {
                if (!FenriroLicense.isLicenseValid()) {
                    binding.revokedLicenseParentView.root.visibility = View.VISIBLE
                    binding.revokedLicenseParentView.revokedLicenseButton.setOnClickListener(
                        ThrottledClickListener(clickThrottler, CloseOnClickAction(this@WelveFenActivity))
                    )
                } else {
                    // getViewModel resolves the view model through dependency injection, scoped to
                    // this activity, so it outlives configuration changes.
                    val vm = this@WelveFenActivity.getViewModel<WelveFenViewModel>()
                    viewModel = vm

                    val extrasBundle = extrasBundle
                    val logListener = vm.logListener
                    Log.d("SdkLogger", "init")
                    // Until this line, every LoggerHolder.logger?.log call in this class is a
                    // no-op.
                    LoggerHolder.logger = logListener
                    vm.extras = extrasBundle

                    // The extras bundle configures the view model only when the license enables
                    // custom configuration.
                    if (FenriroLicense.getLicenseInfo().customConfigEnabled) {
                        vm.bundleConfigurator.apply(extrasBundle)
                    }

                    // Lets the content draw under a transparent status bar by requesting a stable
                    // fullscreen layout.
                    window.apply {
                        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        decorView.systemUiVisibility = (
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            )
                        statusBarColor = Color.TRANSPARENT
                    }

                    // The activity finishes here only when the entry point is PIP, the configured
                    // video exists, and the license lacks PIP support; a null or missing video
                    // lets the flow continue.
                    val onPipNotSupported = FinishActivityAction(this@WelveFenActivity)
                    if (getEntryPoint() == ScreenType.PIP) {
                        val pipVideoUri = pictureInPictureConfig?.video
                        if (pipVideoUri != null && UriUtils.exists(pipVideoUri)) {
                            if (!FenriroLicense.getLicenseInfo().supportsPip) {
                                IconLoader.showSnackbarRes(
                                    binding.welveFenParentView,
                                    R.string.pip_not_supported
                                )
                                onPipNotSupported.invoke()
                            }
                        }
                    }

                    // Without the required permissions, every restored fragment is removed in one
                    // transaction, so the permission flow in onStart starts from an empty
                    // container.
                    if (!this@WelveFenActivity.hasAllPermissions(getRequiredPermissions())) {
                        with(supportFragmentManager.beginTransaction()) {
                            supportFragmentManager.fragments.forEach {
                                remove(it)
                            }
                            commit()
                        }
                    }

                    // The export controller starts and both observers are bound to this activity's
                    // lifecycle before restoredFromSavedState is recorded.
                    viewModel.exportController.start()

                    viewModel.lastSessionResult.observe(this@WelveFenActivity, sessionEventObserver)
                    viewModel.exportController.state.observe(
                        this@WelveFenActivity,
                        ExportResultObserver(this@WelveFenActivity)
                    )

                    restoredFromSavedState = savedInstanceState != null
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("WelveFenActivity", "onDestroy")
        LoggerHolder.logger?.log("WelveFenActivity", "onDestroy")

        // Stops the player before releasing it; both steps are skipped when viewModel was never
        // assigned.
        if (::viewModel.isInitialized) {
            with(viewModel.editorPlayer) {
                stop()
                release()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Device support is checked first, then permissions. With permissions granted, a fresh
        // start calls startCurrentMode and a recreated activity only reveals the container. A
        // rationale dialog lets the user allow or finish; otherwise the system prompt starts.
        // Pending actions are drained only when viewModel exists, and otherwise they stay queued.
        if (::viewModel.isInitialized) {
            if (!viewModel.deviceChecker.isSupported()) {
                FragmentNavigator.showInfoDialog(
                    supportFragmentManager,
                    getString(R.string.not_supported_dialog_description),
                    getString(R.string.not_supported_dialog_close),
                    CloseActivityAction(this),
                    DismissActivityAction(this)
                )
            } else if (this.hasAllPermissions(getRequiredPermissions())) {
                if (restoredFromSavedState) {
                    showFragmentContainer()
                } else {
                    startCurrentMode()
                }
            } else if (this.shouldShowRationale(getRequiredPermissions())) {
                val desc = getPermissionDescription()
                FragmentNavigator.showInfoDialog(
                    supportFragmentManager,
                    desc,
                    getString(R.string.permission_dialog_allow),
                    { mediaPermissionLauncher.launch(getRequiredPermissions()) },
                    { finish() }
                )
            } else {
                mediaPermissionLauncher.launch(getRequiredPermissions())
            }
            while (pendingActions.isNotEmpty()) {
                pendingActions.pop().invoke()
            }
        }
    }

    override fun onStop() {
        Log.d("WelveFenActivity", "onStop")
        LoggerHolder.logger?.log("WelveFenActivity", "onStop")
        if (::viewModel.isInitialized) {
            val state = viewState
            // Stopping during an import tells the view model the import is no longer active; the
            // export state gets no such handling here.
            if (state is ViewState.ImportVideo) {
                viewModel.setImportActive(false)
            }
        }

        super.onStop()
    }

    fun setViewState(state: ViewState) {
        // Goes through the observable delegate, so each call also sets the overlay visibility.
        viewState = state
    }

    override fun onItemSelected(params: StickerEffectParams) {
        supportFragmentManager.fragments.filterIsInstance<EffectPanelListener>().firstOrNull()
            ?.onItemSelected(params)
    }

    override fun onThumbnailReady(thumbnail: Bitmap, c: TextOnVideoAppearanceParams, duration: Float) {
        supportFragmentManager.fragments.filterIsInstance<EffectEditListener>().firstOrNull()
            ?.onThumbnailReady(thumbnail, c, duration)
    }

    /**
     * Read from the current intent on every access. A missing nested bundle yields a new empty
     * Bundle each time, so values written into it are lost.
     */
    val extrasBundle: Bundle
        get() = intent?.extras?.getBundle(EXTRA_BUNDLE) ?: Bundle()

    /**
     * These branches follow ScreenType ordinals: 0 and 5 need the camera, 3 depends on drafts, and
     * all others need the gallery. Branch 3 reads viewModel, so it must be initialized.
     */
    fun getRequiredPermissions(): Array<String> = when (getEntryPoint().ordinal) {
        0, 5 -> IconLoader.MEDIA_PERMISSIONS
        3 -> {
            val draftsManager = viewModel.draftManager
            // For example, an empty pending list with a Draft in playbackState gives
            // STORAGE_PERMISSIONS, while an empty pending list with no draft gives an empty array.
            if ((draftsManager.pendingState.value as? List<Draft>).orEmpty().isNotEmpty() || (draftsManager.playbackState.value as? Draft) != null) {
                IconLoader.STORAGE_PERMISSIONS
            } else {
                emptyArray()
            }
        }
        else -> IconLoader.STORAGE_PERMISSIONS
    }

    /**
     * Any ScreenType ordinal above 5 throws NoWhenBranchMatchedException.
     */
    fun getPermissionDescription(): String = when (getEntryPoint().ordinal) {
        0, 5 -> getString(R.string.permission_camera_description_message)
        1 -> getString(R.string.permission_trimmer_description_message)
        2 -> getString(R.string.permission_gallery_description_message)
        3 -> getString(R.string.permission_drafts_description_message)
        4 -> getString(R.string.permission_editor_description_message)
        else -> throw NoWhenBranchMatchedException()
    }

    fun getEntryPoint() = entryPointExtra

    fun isRecordingWithoutMaskEnabled() = recordingWithoutMaskEnabled

    fun setProgressVisible(visible: Boolean) {
        val message = "showProgressBar = $visible"
        Log.d("WelveFenActivity", message)
        LoggerHolder.logger?.log("WelveFenActivity", message)
        // The progress bar is independent of the blur overlay driven by viewState.
        binding.progressBar.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun showFragmentContainer() {
        // Also hides the progress bar, so each branch that reveals the container ends any loading
        // indicator.
        setProgressVisible(false)
        binding.welveFenFragmentContainer.visibility = View.VISIBLE
    }

    fun openCoverFragment() {
        // The cover screen is added on top, on the back stack, and receives the
        // recording-without-mask flag.
        val fragment = ExtendedCoverImageFragment().apply {
            arguments = bundleOf("ENABLE_RECORDING_WITHOUT_MASK" to isRecordingWithoutMaskEnabled())
        }
        FragmentNavigator.addFragment(
            supportFragmentManager,
            fragment,
            "CoverFragment",
            true,
            false
        )
    }

    fun openTrimmer(
        videoRanges: VideoRangeList,
        audioRange: TrackData?,
        aspectRatio: AspectSettings?,
    ) {
        // When extrasBundle.getBoolean("EXTRA_USE_EDITOR_V2") is true, the V2 editor is opened instead.
        // audioRange and aspectRatio are not passed on in that case.
        if (extrasBundle.getBoolean("EXTRA_USE_EDITOR_V2")) {
            // The V2 path always passes reflection = true.
            openEditorV2Edit(
                videoRecords = videoRanges.data,
                reflection = true
            )
        } else {
            val fragment = VideoTrimmerFragment.newInstance(
                videoRanges,
                audioRange,
                false,
                aspectRatio,
                isRecordingWithoutMaskEnabled()
            )

            FragmentNavigator.addFragment(
                supportFragmentManager,
                fragment,
                "VideoTrimmerFragment",
                true,
                false
            )
        }
    }

    fun openEditorV2Edit(
        videoRecords: List<VideoRecordRange>,
        reflection: Boolean,
    ) {
        // The tag guard keeps a single V2 editor: when one exists, the call leaves both it and the
        // session untouched. Otherwise a new V2 session built from the records supplies the
        // timeline.
        if (supportFragmentManager.findFragmentByTag("VEV2EditorFragment") == null) {
            val timeline = viewModel.sessionManager.sessionStore.startEditorSessionV2(videoRecords)
            val params = EditorArgsV2(timeline, true, reflection)
            FragmentNavigator.addFragment(
                supportFragmentManager,
                EditorV2Fragment.newInstance(params),
                "VEV2EditorFragment",
                true,
                false
            )
        }
    }

    fun openEditor(params: EditorArgs) {
        // With drafts enabled, the back stack is emptied and openDrafts runs before the editor is
        // added, so the editor is the last fragment added.
        if (extrasBundle.getBoolean("EXTRA_USE_EDITOR_V2")) {
            openEditorV2Edit(params.videoRanges.data, params.enableRecordingWithoutMask)
        } else {
            val fragment = EditorFragment.newInstance(params)
            if (DraftsUtils.isEnabled(viewModel.draftSaveOption)) {
                supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                openDrafts()
            }
            FragmentNavigator.addFragment(
                supportFragmentManager,
                fragment,
                "EditorFragment",
                true,
                false
            )
        }
    }

    fun openInteractionOnVideo(c: InteractionEffect?) {
        val uuid = c?.uuid
        // Replaces the current fragment instead of adding one on top; a null effect gives a null
        // uuid argument.
        val fragment = InteractionOnVideoFragment().apply {
            arguments = Bundle().apply {
                putParcelable("EXTRA_EFFECT_UUID", uuid)
            }
        }
        FragmentNavigator.replaceFragment(
            supportFragmentManager,
            fragment,
            "InteractionOnVideoFragment"
        )
    }

    fun openCamera(sessionType: SessionType) {
        val audioTrack = audioTrackData
        // prepareCamera is launched without waiting. executePendingTransactions then commits the
        // add synchronously, so a findFragment("CameraFragment") right after this call finds the
        // new camera.
        viewModel.viewModelScope.launch {
            viewModel.prepareCamera(audioTrack)
        }
        val bundle = bundleOf(
            "ENABLE_RECORDING_WITHOUT_MASK" to isRecordingWithoutMaskEnabled(),
            "EXTRA_USE_EDITOR_V2" to extrasBundle.getBoolean("EXTRA_USE_EDITOR_V2")
        )
        val cameraFragment = CameraFragment.newInstance(
            audioTrackData,
            pictureInPictureConfig,
            sessionType,
            bundle
        )
        FragmentNavigator.addFragment(
            supportFragmentManager,
            cameraFragment,
            "CameraFragment",
            true,
            false
        )
        supportFragmentManager.executePendingTransactions()
    }

    fun openDrafts() {
        // Does nothing when a predefined draft was given. Otherwise the drafts provider starts,
        // and a RequestUi result is handled with an empty callback.
        if (predefinedDraft == null) {
            val draftsProvider = viewModel.draftsProvider
            val result = draftsProvider.start(this, Bundle(0))
            if (result is PickerContract.PickResult.RequestUi) {
                draftsProvider.handleResult(WeakReference(this), result.intent) {}
            }
        }
    }

    fun handleSelectedMedia(mode: EditorLaunchMode, items: List<Uri>) {
        // The previous load job is cancelled, so only the latest selection imports. The exception
        // handler routes import failures to onImportFailed, and mode is set before observe because
        // onChanged reads it.
        val vm = viewModel
        vm.galleryVideos = items
        vm.loadJob?.cancel()
        val handler = CoroutineExceptionHandler { _, throwable ->
            vm.onImportFailed(throwable)
        }
        vm.loadJob = vm.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher + handler) {
            vm.processSelectedResourcesCoroutine()
        }
        importStateObserver.mode = mode
        viewModel.loadState.observe(this, importStateObserver)
    }

    fun startCurrentMode() {
        // branches follow the entry point order
        when (getEntryPoint().ordinal) {
            // Ordinals 0 and 5 both restore the previous session.
            0 -> restoreSession()
            1 -> {
                // Opens the trimmer only when there are predefined videos and no trimmer yet; if
                // the session has no records, nothing opens and the container stays as it is.
                if (predefinedVideos.isNotEmpty() && this.getTrimmerFragment() == null) {
                    val records = viewModel.createSessionFromVideos(predefinedVideos, getEntryPoint())
                    if (records.isNotEmpty()) {
                        openTrimmer(VideoRangeList(records), audioTrackData, null)
                        showFragmentContainer()
                    }
                }
            }
            2 -> {
                // The selection reset and drafts state update run only on first display, when no
                // GalleryContainer fragment exists.
                if (this.findFragment("GalleryContainer", Fragment::class.java) == null) {
                    val vm = viewModel
                    vm.resetSelection(null)
                    val draftsManager = vm.draftManager
                    draftsManager.setState(draftsManager.currentState, false, true, vm.extras)
                }
                val vm = viewModel
                val useEditorV2 = extrasBundle.getBoolean("EXTRA_USE_EDITOR_V2")
                // Media kinds follow the editor config: both flags true give [Video, Image], and
                // both false give an empty list.
                val mediaKinds = ArrayList<CaptureMode>()
                val galleryConfig = vm.editorConfig
                if (galleryConfig.gallerySupportsVideo) {
                    mediaKinds.add(CaptureMode.Video)
                }
                if (galleryConfig.gallerySupportsImage) {
                    mediaKinds.add(CaptureMode.Image)
                }
                val mode = EditorLaunchMode.NORMAL
                val bundle = Params(
                    mode,
                    mediaKinds,
                    galleryConfig.maxMediaSources,
                    1,
                    listOf(ContentType.VIDEO.mimeType),
                    useEditorV2
                ).toBundle()
                // A RequestUi result is handled by the provider with ResourcesListAction. A
                // Content result goes straight to onItemsSelected in NORMAL mode, with null
                // becoming an empty list. The container is shown in every case.
                when (val result = vm.galleryProvider.start(this, bundle)) {
                    is PickerContract.PickResult.RequestUi -> {
                        viewModel.galleryProvider.handleResult(
                            WeakReference(this),
                            result.intent,
                            ResourcesListAction(this)
                        )
                    }
                    is PickerContract.PickResult.Content -> {
                        val uris = result.content as List<Uri>?
                        onItemsSelected(mode, uris ?: emptyList())
                    }
                    else -> {
                        Log.w("WelveFenActivity", "Cannot open gallery - FeatureProvider result is NULL", null)
                        LoggerHolder.logger?.log(
                            "WelveFenActivity",
                            "Cannot open gallery - FeatureProvider result is NULL"
                        )
                    }
                }
                showFragmentContainer()
            }
            3 -> {
                // A predefined draft is applied at most once, and the method then returns without
                // the drafts picker; a Content result from the picker does nothing.
                viewModel.tempStorage.clear()
                val message = "onDraftsPermissionsGranted = $predefinedDraft"
                Log.d("WelveFenActivity", message)
                LoggerHolder.logger?.log("WelveFenActivity", message)
                val draft = predefinedDraft
                if (draft != null) {
                    if (!draftsRestored) {
                        viewModel.setCurrentDraft(draft, isRecordingWithoutMaskEnabled())
                        draftsRestored = true
                    }
                    return
                }
                val draftsProvider = viewModel.draftsProvider
                when (val result = draftsProvider.start(applicationContext, Bundle(0))) {
                    is PickerContract.PickResult.RequestUi -> {
                        draftsProvider.handleResult(WeakReference(this), result.intent, NoOpResultAction)
                        showFragmentContainer()
                    }
                    is PickerContract.PickResult.Content -> Unit
                    else -> {
                        val warning = "Unhandled state with drafts. Result - $result"
                        Log.w("WelveFenActivity", warning, null)
                        LoggerHolder.logger?.log("WelveFenActivity", warning)
                    }
                }
            }
            4 -> {
                // Opens the editor only when there are predefined videos and no EditorFragment.
                // The aspect comes from the first source's video info and falls back to Original()
                // when that info or its ratio is missing.
                if (predefinedVideos.isNotEmpty() &&
                    this.findFragment("EditorFragment", EditorFragment::class.java) == null
                ) {
                    val records = viewModel.createSessionFromVideos(predefinedVideos, getEntryPoint())
                    if (records.isNotEmpty()) {
                        viewModel.sessionManager.sessionStore.saveEditorSession(records)
                        val sourceUri = records.firstOrNull()?.sourceUri
                        if (sourceUri != null) {
                            val ratio = VideoInfo.fromUri(viewModel.context, sourceUri)?.aspectRatio()
                            viewModel.sessionManager.sessionStore.setAspectSettings(
                                if (ratio != null) EditorAspectSettings.Original(ratio) else EditorAspectSettings.Original()
                            )
                        }
                        val ranges = VideoRangeList(records)
                        openEditor(
                            EditorArgs(ranges, true, ranges.data.any { it.pipApplied }, isRecordingWithoutMaskEnabled())
                        )
                        showFragmentContainer()
                    }
                }
            }
            5 -> restoreSession()
        }
    }

    private fun restoreSession() {
        // Runs only when there is no camera, editor or trimmer and no top fragment. Leftover
        // gallery and drafts fragments are removed with commitAllowingStateLoss, which does not
        // throw once state is saved.
        if (this.findFragment("CameraFragment", CameraFragment::class.java) == null &&
            this.findFragment("EditorFragment", EditorFragment::class.java) == null &&
            this.getTrimmerFragment() == null &&
            this.getTopFragment() == null
        ) {
            val vm = viewModel
            val withoutMask = isRecordingWithoutMaskEnabled()
            Log.d("WelveFenViewModel", "restoreSession")
            LoggerHolder.logger?.log("WelveFenViewModel", "restoreSession")
            vm.loadLastSession(false, withoutMask)
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is GalleryPagerFragment || fragment is DraftsFragment) {
                    supportFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    fun startNewSession() {
        // The session clear runs asynchronously while the camera opens at once with NEW_SESSION;
        // the two are not ordered.
        viewModel.viewModelScope.launch {
            viewModel.clearSession(null)
        }
        openCamera(SessionType.NEW_SESSION)
    }

    fun exportVideo() {
        val vm = viewModel
        val exportData = additionalExportData
        // Throws IllegalStateException when there are no export params. Otherwise the extra export
        // data is attached, temp storage is cleared and the params go to the controller before
        // analytics.
        val params = vm.exportSession.getExportParams() ?: throw IllegalStateException("Export params is null")
        params.additionalExportData = exportData
        vm.tempStorage.clear()
        // The export reports its progress through exportController.state (ExportResultObserver).
        vm.exportController.setListener(params)
        // For example, a visual stack with two mask drawables and one other effect reports two
        // names.
        val maskNames = ArrayList<String>()
        for (effect in params.effects.visualStack) {
            val name = (effect.drawable as? VisualMaskEffectDrawable)?.name
            if (name != null) {
                maskNames.add(name)
            }
        }
        InternalSdkAnalytics.report(MaskUsageEvent(maskNames))
        // With notifications enabled, the flow finishes right after export starts; otherwise the
        // activity stays open.
        if (viewModel.notificationsEnabled) {
            flowCoordinator.finishWithResult(this, null)
        }
    }

    fun requestRequiredPermissions() {
        // For example, on SDK 34 with notifications and gallery saving enabled, only
        // POST_NOTIFICATIONS is requested; on SDK 28 only WRITE_EXTERNAL_STORAGE is, since 28 is
        // below 33. An empty list starts the export directly.
        val permissions = buildList {
            if (viewModel.notificationsEnabled && Build.VERSION.SDK_INT >= 33) {
                add("android.permission.POST_NOTIFICATIONS")
            }
            if (viewModel.saveToGalleryEnabled && Build.VERSION.SDK_INT < 29) {
                add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
        }.toTypedArray()
        if (permissions.isNotEmpty()) {
            notificationPermissionLauncher.launch(permissions)
        } else {
            exportVideo()
        }
    }

    /**
     * Overlay states: both progress values default to 0, and only Idle hides the blur view.
     */
    sealed class ViewState {
        data class ExportVideo(val progress: Int = 0) : ViewState()
        data class ImportVideo(val progress: Int = 0) : ViewState()
        object Idle : ViewState()
    }
}

package com.fenriro.sdk.ve.flow

import app.export.ActionSupplier
import app.export.EmptyActionSupplier
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.draft.RestoreSessionArgs
import app.effects.ui.AudioFileRepository
import app.effects6.EffectsProvider
import app.export.ExportViewController
import app.export.ForegroundExportFlowManager
import base.BaseViewModel
import camera.CameraScreen
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Screen
import app.editor2.EditorArgs
import app.editor2.EditorArgsV2
import app.editor.EditorConfig
import app.editor.ExportParamsHolder
import app.ui2.PickerContract
import androidx.fragment.app.FragmentActivity
import app.core.ext.Logger
import editorscreen.EditorScreen
import app.effects.ui.TrackFileStatus
import app.effects.ui.FileValidatorFactory
import app.background.BitmapRepository
import app.alert.DialogPresenter
import app.effects.ui.EditorViewModelHost
import app.dispatch.SupportCheck
import app.background.DraftSaveOption
import fileutil.FileUtils
import logging.LoggerHolder
import app.video.resolution.ScreenType
import app.draft.SessionManager
import app.effects.ui.Draft
import trimmer.TrimmerScreen
import ui.Screen
import app.ui2.SingleEvent
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import app.video.util.VideoEditorUtils
import session.SessionType
import java.util.Stack
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.captions2.PlayerStateHelper
import app.effects.ui.BitmapCache
import app.effects.ui.StateRestorer
import app.effects.ui.TrackData

class WelveFenViewModel(
    val context: Context,
    val effectsProvider: EffectsProvider,
    var editorConfig: EditorConfig,
    exportActionsSupplier: ActionSupplier,
    val draftManager: AudioFileRepository,
    val sessionManager: SessionManager,
    exportController: Lazy<ExportViewController>,
    val trimmerLoader: FileValidatorFactory,
    val cameraLoader: FileValidatorFactory,
    val playerController: BitmapRepository,
    val dialogProvider: DialogPresenter,
    val musicTrackProvider: EditorViewModelHost,
    val deviceChecker: SupportCheck,
    val draftSaveOption: DraftSaveOption,
    val io: CoroutineDispatcher,
    val exportSession: ExportParamsHolder,
    val logListener: Logger,
    val draftsProvider: PickerContract<Draft, FragmentActivity>,
    val galleryProvider: PickerContract<List<Uri>, FragmentActivity>,
    /** The editor screens' player (the V2 editor, its preview and audio adjusting share it). */
    val editorPlayer: PlayerStateHelper,
    /** The shared bitmap cache of the image loader (the first commit's `lutCache`). */
    val tempStorage: BitmapCache,
    /** The editor's parts that take their settings from the caller's extras (captions API, aspects). */
    val stateRestorers: List<StateRestorer>
) : BaseViewModel() {

    /** Made on first use: the export's runner needs the licence's size limits. */
    val exportController by exportController

    var loadJob: Job? = null

    /** True when the export tells of its end by a notification, so the flow may leave at once. */
    val notificationsEnabled: Boolean
        get() = (exportController as? ForegroundExportFlowManager)?.notifyOnSuccess == true

    /**
     * False: the export writes into the draft's own folders and saves nothing to the device's
     * gallery, so it needs no storage permission.
     */
    val saveToGalleryEnabled = false

    private val _lastSessionResult = MutableLiveData<SingleEvent<RestoreSessionArgs>>()
    val lastSessionResult: LiveData<SingleEvent<RestoreSessionArgs>>
        get() = _lastSessionResult

    val isActionActive = false

    /**
     * True whenever an export action supplier other than the empty one was passed in.
     */
    val isNotCameraEntry = exportActionsSupplier !is EmptyActionSupplier

    internal val _loadState = MutableLiveData<SingleEvent<LoadState2>>()
    val loadState: LiveData<SingleEvent<LoadState2>>
        get() = _loadState

    var galleryVideos: List<Uri> = emptyList()

    /** The caller's extras; each state restorer restores its settings from them as they are set. */
    var extras = Bundle()
        set(value) {
            field = value
            stateRestorers.forEach { it.restoreState(value) }
        }

    /** Sets [editorConfig] from the extras bundle, where the licence allows a custom config. */
    val bundleConfigurator = BundleConfigurator(this)

    /**
     * A cancel reports Failure with a null cause. Observers tell it apart from a real error by the
     * cause and the isCancelled flag.
     */
    fun cancelSession(isCancelled: Boolean) {
        loadJob?.cancel()
        exportController.cancel()
        _loadState.value = SingleEvent(LoadState2.Failure(null, isCancelled))
    }

    /**
     * A failure thrown inside the import (no space left, a broken file) ends it as a Failure with
     * its cause, which the activity shows.
     */
    fun onImportFailed(cause: Throwable) {
        _loadState.postValue(SingleEvent(LoadState2.Failure(cause, false)))
    }

    /**
     * Removes temp, export and thumbnail data and every session directory except the one whose
     * path matches draftToKeep. With null, all session directories go. The entry point is then
     * reset to CAMERA.
     */
    fun clearSession(draftToKeep: Draft?) {
        // The current draft's folders: its movies (the imported copies), its session folder, its
        // audio output and its slideshow pictures.
        val dirs = draftManager.createProjectFiles(null)
        dirs.videoFile.deleteRecursively()
        val sessionFiles = dirs.audioFile.listFiles()
        if (sessionFiles != null) {
            // everything except the directory of the kept draft is removed
            FileUtils.deleteInvalidFiles(sessionFiles) { it.path != draftToKeep?.dir?.path }
        }
        dirs.outputFile.deleteRecursively()
        dirs.thumbnailFile.deleteRecursively()
        val value = draftManager.playbackState.value as Draft
        // The draft is updated only when an original is set, so an already detached draft is left
        // untouched.
        if (value.parent != null) {
            draftManager.removeState(value.copy(parent = null))
        }
        val entryPoint = ScreenType.CAMERA
        sessionManager.saveEntryPoint(entryPoint)
    }

    fun loadLastSession(force: Boolean, enableRecordingWithoutMask: Boolean) {
        val eventMessage = "loadLastSession = $force"
        Log.d("WelveFenViewModel", eventMessage)
        LoggerHolder.logger?.log("WelveFenViewModel", eventMessage)

        // Runs off the main thread, so callers must not expect the result synchronously. It
        // arrives through lastSessionResult.
        viewModelScope.launch(io) {
            val manager = sessionManager
            val bundle = extras
            val store = manager.sessionStore
            var entryPoint = store.entryPoint
            // A stored CAMERA entry point is saved again.
            if (entryPoint == ScreenType.CAMERA) {
                val serializeMessage = "Serialize entry point = ${ScreenType.CAMERA}"
                Log.d("SessionManager", serializeMessage)
                LoggerHolder.logger?.log("SessionManager", serializeMessage)
                store.setEntryPoint(ScreenType.CAMERA)
                entryPoint = ScreenType.CAMERA
            }
            manager.entryPoint = entryPoint
            val supportsV2 = bundle.getBoolean("EXTRA_USE_EDITOR_V2")
            val message = "loadLastSession force = $force, supportsV2 = $supportsV2"
            Log.d("SessionManager", message)
            LoggerHolder.logger?.log("SessionManager", message)
            val savedScreens = manager.sourceRepository.getLastSession(supportsV2)
            val lastEntryPoint = manager.entryPoint
            val restoredScreens = Stack<Screen>()
            // saved screens are rebuilt one by one, the ones that cannot be restored are skipped
            while (!savedScreens.isEmpty()) {
                val savedScreen = savedScreens.pop()
                // The session types as the session store sets them: 1 the editor's state, 2 the
                // camera's recordings, 3 the trimmer's final state.
                val screen: Screen? = when (savedScreen.type) {
                    EDITOR_SESSION -> {
                        val ranges = with(manager) { savedScreen.getValidFootageSegments() }
                        val isDrafts = lastEntryPoint == ScreenType.DRAFTS
                        val supportsEditorV2 = bundle.getBoolean("EXTRA_USE_EDITOR_V2")
                        val editorMessage = "restoreEditorSession: isDrafts = " + isDrafts +
                            ", supportsEditorV2 = " + supportsEditorV2 + ", count ranges = " + ranges.size
                        Log.d("SessionManager", editorMessage)
                        LoggerHolder.logger?.log("SessionManager", editorMessage)
                        if (ranges.isNotEmpty()) {
                            if (!supportsEditorV2) {
                                val rangeList = VideoRangeList(ranges)
                                val pipApplied = rangeList.data.any { it.pipApplied }
                                val args = EditorArgs(rangeList, true, pipApplied, enableRecordingWithoutMask)
                                EditorScreen.create(args)
                            } else {
                                val editorSession = store.editorSessionV2
                                if (editorSession != null) {
                                    val sources = editorSession.playlist.sources
                                    // One invalid source is enough to drop the whole Editor V2
                                    // screen rather than restore it partly.
                                    val hasBrokenSource = sources.any {
                                        manager.fileChecker.validate(it.sourceUri) != TrackFileStatus.VALID_FILE
                                    }
                                    if (!hasBrokenSource) {
                                        val args = EditorArgsV2(editorSession, true, enableRecordingWithoutMask)
                                        EditorV2Screen.create(args)
                                    } else {
                                        Log.e(
                                            "SessionManager",
                                            "Cannot restore Editor V2: video sources are missing or broken!",
                                            null
                                        )
                                        LoggerHolder.logger?.log(
                                            "SessionManager",
                                            "Cannot restore Editor V2: video sources are missing or broken!"
                                        )
                                        null
                                    }
                                } else {
                                    null
                                }
                            }
                        } else {
                            null
                        }
                    }
                    CAMERA_SESSION -> {
                        val clipsEmpty = savedScreen.videoRecords.isEmpty()
                        val restoredEmpty = restoredScreens.isEmpty()
                        val supportsEditorV2 = bundle.getBoolean("EXTRA_USE_EDITOR_V2")
                        // Order matters here: this check reads restoredScreens, which holds only
                        // screens rebuilt earlier in this loop. Since && binds tighter than ||,
                        // the camera screen is restored only outside drafts entry, and only if it
                        // has clips or an earlier screen was restored under a CAMERA entry point.
                        if (lastEntryPoint != ScreenType.DRAFTS &&
                            (!clipsEmpty || !restoredEmpty && lastEntryPoint == ScreenType.CAMERA)
                        ) {
                            Log.d("SessionManager", "Restore camera session")
                            LoggerHolder.logger?.log("SessionManager", "Restore camera session")
                            val cameraExtras = bundleOf(
                                "ENABLE_RECORDING_WITHOUT_MASK" to enableRecordingWithoutMask,
                                "EXTRA_USE_EDITOR_V2" to supportsEditorV2
                            )
                            CameraScreen.create(savedScreen.musicTrack, null, SessionType.RESTORED_SESSION, cameraExtras)
                        } else {
                            Log.d("SessionManager", "Cannot restore camera session: empty")
                            LoggerHolder.logger?.log("SessionManager", "Cannot restore camera session: empty")
                            null
                        }
                    }
                    TRIMMER_SESSION -> {
                        val ranges = with(manager) { savedScreen.getValidFootageSegments() }
                        val hasRestoredScreens = restoredScreens.isNotEmpty()
                        val isDrafts = lastEntryPoint == ScreenType.DRAFTS
                        // Restored only when ranges exist. Under a drafts entry it must also be
                        // the first screen rebuilt; otherwise an earlier restored screen is enough
                        // to drop it.
                        if (ranges.isNotEmpty() && (!hasRestoredScreens || !isDrafts)) {
                            val trimmerMessage = "Restore trimmer session: isDrafts = $isDrafts"
                            Log.d("SessionManager", trimmerMessage)
                            LoggerHolder.logger?.log("SessionManager", trimmerMessage)
                            TrimmerScreen.create(
                                VideoRangeList(ranges),
                                savedScreen.musicTrack,
                                true,
                                null,
                                enableRecordingWithoutMask
                            )
                        } else {
                            Log.d("SessionManager", "Cannot restore trimmer session")
                            LoggerHolder.logger?.log("SessionManager", "Cannot restore trimmer session")
                            null
                        }
                    }
                    else -> null
                }
                // A screen that cannot be rebuilt is skipped, so the result may hold fewer screens
                // than were saved, or none.
                if (screen != null) {
                    restoredScreens.push(screen)
                }
            }
            // postValue is needed because this runs on the io dispatcher. The result is posted
            // even when no screen was restored.
            _lastSessionResult.postValue(SingleEvent(RestoreSessionArgs(restoredScreens, force, manager.entryPoint)))
        }
    }

    /**
     * Uris that give no range are skipped, so the list may be shorter than videos, or empty.
     * Ranges are read before clearSession, which deletes all session data.
     */
    fun createSessionFromVideos(videos: Array<Uri>, entryPoint: ScreenType): ArrayList<VideoRecordRange> {
        val list = ArrayList<VideoRecordRange>()
        for (uri in videos) {
            val range = VideoEditorUtils.createVideoItem(uri, context)
            if (range != null) {
                list.add(range)
            }
        }
        clearSession(null)
        // A new draft is added and opened, so the session starts in a folder of its own.
        draftManager.setState(draftManager.currentState, false, true, extras)
        sessionManager.saveEntryPoint(entryPoint)
        return list
    }

    /**
     * The step after the editing: the cover screen, whose choice then leads to the export. Nothing
     * in the flow's settings skips the cover, so it always comes first.
     */
    val nextStep = NextStep.COVER

    /** Marks the running import inactive: false ends it, reported as cancelled (no message). */
    fun setImportActive(active: Boolean) {
        if (!active && loadJob?.isActive == true) {
            loadJob?.cancel()
            _loadState.value = SingleEvent(LoadState2.Failure(null, true))
        }
    }

    /** The gallery's picked media are set back: to [selection], or to none. */
    fun resetSelection(selection: List<Uri>?) {
        galleryVideos = selection ?: emptyList()
    }

    /**
     * The camera opens with [audioTrack]: it becomes the flow's current track, which the camera's
     * recordings and the screens after it are laid under.
     */
    suspend fun prepareCamera(audioTrack: TrackData?) {
        musicTrackProvider.setState(audioTrack)
    }

    /** The edited draft is kept in the drafts list (its entry is replaced by this one). */
    suspend fun saveDraft(draft: Draft) = withContext(io) {
        draftManager.removeState(draft)
    }

    fun setCurrentDraft(selectedDraft: Draft, enableRecordingWithoutMask: Boolean) {
        // A draft whose directory is gone is ignored, and nothing here is changed.
        if (!selectedDraft.dir.exists()) {
            return
        }
        val value = draftManager.playbackState.value as Draft
        // The open draft is discarded only if it has an original and is a different draft from the
        // one selected.
        if (value.parent != null && !value.hasSameCreationTime(selectedDraft)) {
            draftManager.addState(value)
        }
        // The selected draft is edited in a copy of it, whose parent is the selected draft.
        draftManager.setState(draftManager.replaceState(selectedDraft, extras), false, true, extras)
        val message = "setCurrentDraft = $selectedDraft"
        Log.d("WelveFenViewModel", message)
        LoggerHolder.logger?.log("WelveFenViewModel", message)
        // force is always true here, so the restore result records that a draft was chosen
        // explicitly.
        loadLastSession(true, enableRecordingWithoutMask)
    }

    override fun onCleared() {
        super.onCleared()
        Log.d("SdkLogger", "release")
        // This clears the global logger for every caller, not just for this view model.
        LoggerHolder.logger = null
    }

    private companion object {
        const val EDITOR_SESSION = 1
        const val CAMERA_SESSION = 2
        const val TRIMMER_SESSION = 3
    }

    enum class NextStep { COVER, EXPORT }

    sealed class LoadState2 {
        data class Failure(
            val cause: Throwable?,
            val isCancelled: Boolean
        ) : LoadState2()

        /**
         * Progress starts at 0 unless a value is given.
         */
        data class InProgress(val progress: Int = 0) : LoadState2()

        data class Success(
            val videoRangeList: VideoRangeList
        ) : LoadState2()
    }
}

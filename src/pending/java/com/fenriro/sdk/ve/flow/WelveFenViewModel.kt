package com.fenriro.sdk.ve.flow

import actions.ActionStateProvider
import app.export.ActionSupplier
import app.export.EmptyActionSupplier
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.r
import androidx.core.os.bundleOf
import androidx.fragment.app.w
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import audio.AudioController
import base.BaseViewModel
import camera.CameraScreen
import com.fenriro.sdk.veui.data.session.SessionStore
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Screen
import creation.CreationConfig
import app.editor2.EditorArgs
import app.editor.EditorConfig
import editor.EditorStateController
import editor.EditorV2Args
import editor.PlaybackController
import editorscreen.EditorScreen
import effects.EffectsConfig
import effects.EffectsProvider
import effects.EffectsStore
import entry.isDraftsEntry
import export.ExportController
import files.deleteQuietly
import files.deleteWhere
import gallery.GalleryRepository
import launchmode.LaunchMode
import livedata.MediatorWrapper
import livedata.asMediatorWrapper
import app.core.ext.Logger
import logging.SdkLogger
import media.asVideoRecordRange
import observers.DefaultDraftObserver
import ranges.isSingleClip
import restore.RestoreStateHolder
import app.video.resolution.ScreenType
import sdk.SdkHolder
import sessions.RestoreResult
import app.draft.SessionManager
import app.effects.ui.BitmapCache
import storage.CurrentDraftHolder
import app.effects.ui.Draft
import storage.DraftManager
import storage.DraftObserver
import storage.DraftStore
import storage.SessionDraft
import templates.TemplateRepository
import tracks.TrackController
import trimmer.TrimmerScreen
import ui.Screen
import ui.ScreenFactory
import app.ui2.SingleEvent
import validation.isSourceValid
import video.EntryPoint
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import java.util.Stack
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WelveFenViewModel(
    val context: Context,
    val sdkHolder: SdkHolder,
    val effectsProvider: EffectsProvider,
    val editorConfig: EditorConfig,
    val effectsStore: EffectsStore,
    val effectsConfig: EffectsConfig,
    val actionStateProvider: ActionStateProvider,
    val playbackController: PlaybackController,
    val sessionStore: SessionStore,
    val audioController: AudioController,
    val currentDraftHolder: CurrentDraftHolder,
    val draftStore: DraftStore,
    val backupDraftStore: DraftStore,
    exportActionsSupplier: ActionSupplier,
    val trackController: TrackController,
    val galleryRepository: GalleryRepository,
    val draftManager: DraftManager,
    val draftScreenFactory: ScreenFactory<Draft, w>,
    val sessionManager: SessionManager,
    val exportController: ExportController,
    val editorStateController: EditorStateController,
    val restoreStateHolder: RestoreStateHolder,
    val creationConfig: CreationConfig,
    draftObserver: DefaultDraftObserver,
    val templateRepository: TemplateRepository,
    val galleryScreenFactory: ScreenFactory<List<Uri>, w>,
    val logger: Logger,
    val lutCache: BitmapCache,
    val io: CoroutineDispatcher
) : BaseViewModel() {

    val draftObserver: DraftObserver = draftObserver

    var loadJob: Job? = null

    init {
        // Paired with sdkHolder.release in onCleared. Each view model holds one reference for its
        // whole life.
        sdkHolder.acquire()
    }

    private val _lastSessionResult = MutableLiveData<SingleEvent<RestoreResult>>()
    val lastSessionResult: LiveData<SingleEvent<RestoreResult>>
        get() = _lastSessionResult

    /**
     * Mirrors every value of actionStateProvider.state as long as this view model lives.
     */
    val effectsState: MediatorWrapper = MediatorLiveData<Any?>().asMediatorWrapper().also { wrapper ->
        wrapper.addSource(actionStateProvider.state) { wrapper.value = it }
    }

    init {
        actionStateProvider.prepare()
    }

    val isActionActive = false

    /**
     * True whenever an export action supplier other than the empty one was passed in.
     */
    val isNotCameraEntry = exportActionsSupplier !is EmptyActionSupplier

    private val _loadState = MutableLiveData<SingleEvent<LoadState2>>()
    val loadState: LiveData<SingleEvent<LoadState2>>
        get() = _loadState

    var galleryVideos: List<Uri> = emptyList()

    var extras = Bundle()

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
     * Removes temp, export and thumbnail data and every session directory except the one whose
     * path matches draftToKeep. With null, all session directories go. The entry point is then
     * reset to CAMERA.
     */
    fun clearSession(draftToKeep: SessionDraft?) {
        val dirs = draftManager.resolveDirs(null)
        deleteQuietly(dirs.tempDir)
        val sessionFiles = dirs.sessionsDir.listFiles()
        if (sessionFiles != null) {
            // everything except the directory of the kept draft is removed
            deleteWhere(sessionFiles) { it.path != draftToKeep?.uri?.path }
        }
        deleteQuietly(dirs.exportDir)
        deleteQuietly(dirs.thumbnailsDir)
        currentDraftHolder.set(null)
        val value = draftManager.currentDraft.value
        // The draft is updated only when an original is set, so an already detached draft is left
        // untouched.
        if (value.original != null) {
            draftManager.update(value.copy(original = null))
        }
        editorStateController.reset()
        restoreStateHolder.setRestoring(false)
        val entryPoint = EntryPoint.CAMERA
        sessionManager.updateEntryPoint(entryPoint)
    }

    fun loadLastSession(force: Boolean, enableRecordingWithoutMask: Boolean) {
        val eventMessage = "loadLastSession = $force"
        Log.d("WelveFenViewModel", eventMessage)
        SdkLogger.logger?.log("WelveFenViewModel", eventMessage)

        // Runs off the main thread, so callers must not expect the result synchronously. It
        // arrives through lastSessionResult.
        viewModelScope.launch(io) {
            val manager = sessionManager
            val bundle = extras
            val store = manager.sessionStore
            var entryPoint = store.readEntryPoint()
            val stateHolder = manager.stateHolder
            // A stored CAMERA entry point is saved again and its restore state is dropped.
            if (entryPoint == EntryPoint.CAMERA) {
                val serializeMessage = "Serialize entry point = ${EntryPoint.CAMERA}"
                Log.d("SessionManager", serializeMessage)
                SdkLogger.logger?.log("SessionManager", serializeMessage)
                store.saveEntryPoint(EntryPoint.CAMERA)
                stateHolder.clear()
                entryPoint = EntryPoint.CAMERA
            }
            manager.entryPoint = entryPoint
            val supportsV2 = r.q(bundle)
            val message = "loadLastSession force = $force, supportsV2 = $supportsV2"
            Log.d("SessionManager", message)
            SdkLogger.logger?.log("SessionManager", message)
            val savedScreens = manager.screenStorage.loadScreens(supportsV2)
            val lastEntryPoint = manager.entryPoint
            val restoredScreens = Stack<Screen>()
            // saved screens are rebuilt one by one, the ones that cannot be restored are skipped
            while (!savedScreens.isEmpty()) {
                val savedScreen = savedScreens.pop()
                val screen: Screen? = when (savedScreen.type) {
                    ScreenType.EDITOR -> {
                        val ranges = manager.collectRanges(savedScreen)
                        val isDrafts = isDraftsEntry(lastEntryPoint)
                        val supportsEditorV2 = r.q(bundle)
                        val editorMessage = "restoreEditorSession: isDrafts = " + isDrafts +
                            ", supportsEditorV2 = " + supportsEditorV2 + ", count ranges = " + ranges.size
                        Log.d("SessionManager", editorMessage)
                        SdkLogger.logger?.log("SessionManager", editorMessage)
                        if (ranges.isNotEmpty()) {
                            stateHolder.clear()
                            // The original draft stays open only long enough to load the editor
                            // state, then the current draft is reopened. Swapping these calls
                            // would load state against the wrong draft.
                            if (isDrafts) {
                                val sessionDraftManager = manager.draftManager
                                val current = sessionDraftManager.currentDraft.value
                                val original = current.original
                                if (original != null) {
                                    sessionDraftManager.open(original, extras = bundle)
                                    stateHolder.current.state = stateHolder.storage.loadEditorState()
                                    sessionDraftManager.open(current, extras = bundle)
                                }
                            }
                            if (!supportsEditorV2) {
                                val rangeList = VideoRangeList(ranges)
                                val singleClip = isSingleClip(rangeList)
                                val args = EditorArgs(rangeList, true, singleClip, enableRecordingWithoutMask)
                                EditorScreen.create(args)
                            } else {
                                val editorSession = store.readEditorSessionV2()
                                if (editorSession != null) {
                                    val sources = editorSession.timeline.videoSources()
                                    // One invalid source is enough to drop the whole Editor V2
                                    // screen rather than restore it partly.
                                    val hasBrokenSource = sources.any { !isSourceValid(it, manager.fileChecker) }
                                    if (!hasBrokenSource) {
                                        val args = EditorV2Args(editorSession, true, enableRecordingWithoutMask)
                                        EditorV2Screen.create(args)
                                    } else {
                                        Log.e(
                                            "SessionManager",
                                            "Cannot restore Editor V2: video sources are missing or broken!",
                                            null
                                        )
                                        SdkLogger.logger?.log(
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
                    ScreenType.CAMERA -> {
                        val clipsEmpty = savedScreen.clips.isEmpty()
                        val restoredEmpty = restoredScreens.isEmpty()
                        val supportsEditorV2 = r.q(bundle)
                        // Order matters here: this check reads restoredScreens, which holds only
                        // screens rebuilt earlier in this loop. Since && binds tighter than ||,
                        // the camera screen is restored only outside drafts entry, and only if it
                        // has clips or an earlier screen was restored under a CAMERA entry point.
                        if (!isDraftsEntry(lastEntryPoint) &&
                            (!clipsEmpty || !restoredEmpty && lastEntryPoint == EntryPoint.CAMERA)
                        ) {
                            Log.d("SessionManager", "Restore camera session")
                            SdkLogger.logger?.log("SessionManager", "Restore camera session")
                            val cameraExtras = bundleOf(
                                "ENABLE_RECORDING_WITHOUT_MASK" to enableRecordingWithoutMask,
                                "EXTRA_USE_EDITOR_V2" to supportsEditorV2
                            )
                            CameraScreen.create(savedScreen.draft, null, LaunchMode.RESTORED_SESSION, cameraExtras)
                        } else {
                            Log.d("SessionManager", "Cannot restore camera session: empty")
                            SdkLogger.logger?.log("SessionManager", "Cannot restore camera session: empty")
                            null
                        }
                    }
                    ScreenType.TRIMMER -> {
                        val ranges = manager.collectRanges(savedScreen)
                        val hasRestoredScreens = restoredScreens.isNotEmpty()
                        val isDrafts = isDraftsEntry(lastEntryPoint)
                        // Restored only when ranges exist. Under a drafts entry it must also be
                        // the first screen rebuilt; otherwise an earlier restored screen is enough
                        // to drop it.
                        if (ranges.isNotEmpty() && (!hasRestoredScreens || !isDrafts)) {
                            val trimmerMessage = "Restore trimmer session: isDrafts = $isDrafts"
                            Log.d("SessionManager", trimmerMessage)
                            SdkLogger.logger?.log("SessionManager", trimmerMessage)
                            manager.trimmerSession.prepare()
                            TrimmerScreen.create(
                                VideoRangeList(ranges),
                                savedScreen.draft,
                                true,
                                null,
                                enableRecordingWithoutMask
                            )
                        } else {
                            Log.d("SessionManager", "Cannot restore trimmer session")
                            SdkLogger.logger?.log("SessionManager", "Cannot restore trimmer session")
                            null
                        }
                    }
                }
                // A screen that cannot be rebuilt is skipped, so the result may hold fewer screens
                // than were saved, or none.
                if (screen != null) {
                    restoredScreens.push(screen)
                }
            }
            // postValue is needed because this runs on the io dispatcher. The result is posted
            // even when no screen was restored.
            _lastSessionResult.postValue(SingleEvent(RestoreResult(restoredScreens, force, manager.entryPoint)))
        }
    }

    /**
     * Uris that give no range are skipped, so the list may be shorter than videos, or empty.
     * Ranges are read before clearSession, which deletes all session data.
     */
    fun createSessionFromVideos(videos: Array<Uri>, entryPoint: EntryPoint): ArrayList<VideoRecordRange> {
        val list = ArrayList<VideoRecordRange>()
        for (uri in videos) {
            val range = uri.asVideoRecordRange(context)
            if (range != null) {
                list.add(range)
            }
        }
        clearSession(null)
        draftManager.open(draftManager.createDraft(), extras = extras)
        sessionManager.updateEntryPoint(entryPoint)
        return list
    }

    fun setCurrentDraft(selectedDraft: Draft, enableRecordingWithoutMask: Boolean) {
        // A draft whose directory is gone is ignored, and nothing here is changed.
        if (!selectedDraft.dir.exists()) {
            return
        }
        restoreStateHolder.setRestoring(false)
        playbackController.stop()
        draftManager.clearCache()
        val value = draftManager.currentDraft.value
        // The open draft is discarded only if it has an original and is a different draft from the
        // one selected.
        if (value.original != null && !value.isSameAs(selectedDraft)) {
            draftManager.discard(value)
        }
        draftManager.open(draftManager.prepareDraft(selectedDraft, extras = extras), extras = extras)
        viewModelScope.launch(EmptyCoroutineContext) {
            draftStore.refresh()
        }
        val message = "setCurrentDraft = $selectedDraft"
        Log.d("WelveFenViewModel", message)
        SdkLogger.logger?.log("WelveFenViewModel", message)
        // force is always true here, so the restore result records that a draft was chosen
        // explicitly.
        loadLastSession(true, enableRecordingWithoutMask)
    }

    override fun onCleared() {
        super.onCleared()
        Log.d("SdkLogger", "release")
        // This clears the global logger for every caller, not just for this view model.
        SdkLogger.logger = null
        lutCache.cache.evictAll()
        sdkHolder.release()
    }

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

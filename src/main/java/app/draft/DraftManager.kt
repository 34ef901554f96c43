/*
 * Keeps the list of drafts and the current draft in two state flows, and writes both to
 * sessions/sessions.json under the root directory after deletions, copies, updates, switches and
 * resets. Drafts are identified by creation timestamp, which also names each draft's directory.
 * Each draft has a per-day index that is recomputed after deletions and resets. Switching drafts
 * stores the outgoing draft's preview and duration, taken from the last recorded session, and may
 * start a background GIF export. The init block restores state from the JSON file, linking parents
 * in a second pass, and starts with one fresh draft when nothing usable could be read.
 */
package app.draft

import animation.getLongOrNull
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.core.ext.DayConstants
import app.core.ext.getPathFromUri
import app.playback.totalDuration
import app.core.ext.replaceWith
import app.dispatch.DispatcherHolder
import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import app.effects.ui.FileUris
import app.effects.ui.ProjectFiles
import app.effects.ui.SessionDirectories
import com.fenriro.sdk.ve.processing.FFmpegException
import app.export4.GifMaker
import app.recording2.SessionCamera
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.veui.data.session.EditorSession
import logging.LoggerHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.util.Date

class DraftManager(
    rootDir: File,
    private val draftSource: FileUris,
    private val projectsFlow: Lazy<SessionCamera>,
    private val sessionProvider: Lazy<EditorSession>,
    private val jsonSerializer: GifMaker,
    private val context: Context,
) : AudioFileRepository {
    private val sessionsDir = File(rootDir, SESSIONS_DIR_NAME).apply { mkdirs() }

    private val sessionsFile = File(
        sessionsDir, SESSIONS_FILE_NAME
    ).apply { if (!exists()) createNewFile() }

    /**
     * Used only to run the GIF export in setState off the calling thread.
     */
    private val scope = CoroutineScope(DispatcherHolder.instance.ioDispatcher)

    private val draftsFlow = MutableStateFlow(listOf<Draft>())

    /**
     * A single-entry cache holding the directory a ProjectFiles was built for, together with that
     * instance.
     */
    private var previewCache: Pair<File, ProjectFiles>? = null

    private val currentDraftFlow: MutableStateFlow<Draft>

    /**
     * Appends a fresh draft to the list but does not make it current and does not write the
     * sessions file.
     */
    override fun getCurrentState() = createDraft().apply {
        val message = "addNewDraft = $this"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        draftsFlow.update { draftList ->
            draftList + this
        }
    }

    /**
     * Deletes a draft: it removes every entry with the same creation time, keeps at least one
     * draft, recomputes day indices, then saves.
     */
    override fun addState(draft: Draft) {
        val message = "delete = $draft"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        val oldDraft = currentDraftFlow.value
        val draftList = draftsFlow.value.toMutableList().apply {
            removeAll { it.hasSameCreationTime(draft) }
        }
        if (draftList.isEmpty()) { // ensure there is always at least one draft
            draftList += createDraft()
        }
        draftList.replaceWith(assignDayIndices(draftList))
        // The current draft stays current if it survived the removal; otherwise the last entry of
        // the list becomes current.
        currentDraftFlow.update {
            draftList.find { it.hasSameCreationTime(oldDraft) } ?: draftList.last()
        }
        draftsFlow.update {
            draftList
        }
        saveSessions()
        // The directory is removed only after the new list has been persisted.
        draft.dir.deleteRecursively()
    }

    /**
     * Copies a draft into a new child draft with its own directory, then rewrites directory paths
     * inside the copy's session data file.
     */
    override fun replaceState(draft: Draft, extras: Bundle): Draft {
        val message = "copy = $draft"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        val newDraft = createDraft(parent = draft)
        draft.dir.copyRecursively(newDraft.dir)
        val retainedDrafts = draftsFlow.value + newDraft
        draftsFlow.update { retainedDrafts }
        saveSessions()
        val oldDraft = currentDraftFlow.value
        // Switching to the copy and back makes the session provider return the copy's session data
        // file. Each switch also records preview and duration for the draft being left, so both
        // drafts get updated.
        setState(newDraft, false, false, extras)
        val copy = sessionProvider.value.getSessionDataFile()
        setState(oldDraft, false, false, extras)
        val textIn = copy.readText()
        // paths are matched in their JSON-escaped form, without the surrounding quotes
        val oldPath = JSONObject.quote(draft.dir.absolutePath).removeSurrounding("\"")
        val newPath = JSONObject.quote(newDraft.dir.absolutePath).removeSurrounding("\"")
        val textOut = textIn.replace(oldPath, newPath)
        copy.writeText(textOut)
        // The copy is looked up again in the list because switching back to oldDraft replaced its
        // entry with one carrying the new preview and duration.
        return draftsFlow.value.first { it.hasSameCreationTime(newDraft) }
    }

    /**
     * Replaces the entry with the same creation time by the given draft and re-resolves the
     * current draft against the new list.
     */
    override fun removeState(draft: Draft) {
        val message = "update = $draft"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        val updatedDrafts = draftsFlow.value.map {
            if (it.hasSameCreationTime(draft)) draft else it
        }
        currentDraftFlow.update { oldDraft ->
            updatedDrafts.find { it.hasSameCreationTime(oldDraft) } ?: updatedDrafts.last()
        }
        draftsFlow.update { updatedDrafts }
        saveSessions()
    }

    override fun setState(draft: Draft, isVideoClip: Boolean, isTimeChanged: Boolean, extras: Bundle) {
        val message = "setCurrentDraft = $draft"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        // Does nothing when the target is already current or is not in the list.
        if (currentDraftFlow.value.hasSameCreationTime(draft)) {
            return
        }
        val draftList = draftsFlow.value
        if (draftList.none { it.hasSameCreationTime(draft) }) {
            return
        }
        val oldDraft = currentDraftFlow.value
        val restoredDraft = currentDraftFlow.value
        currentDraftFlow.value = oldDraft
        val projects = projectsFlow.value.getLastSession(extras.getBoolean("EXTRA_USE_EDITOR_V2"))
        currentDraftFlow.value = restoredDraft
        // When the time changed and the last session has no video records, the outgoing draft is
        // deleted instead of updated.
        if (isTimeChanged && (projects.empty() || projects.peek().videoRecords.isEmpty())) {
            addState(oldDraft)
        } else {
            val videoClip = projects.takeIf { it.isNotEmpty() }?.peek()?.videoRecords.orEmpty().firstOrNull()
            val preview: Draft.Preview
            var sourcePath = videoClip?.sourceUri ?: Uri.EMPTY

            val dest = File(sessionProvider.value.getOutputDir(), PREVIEW_DOWN_FILE)
            val sourcePathFile = sourcePath.getPathFromUri(context)
            // When the source Uri resolves to a file path, the preview points at the GIF
            // destination right away, even though the export may still be running. FFmpeg failures
            // are only logged.
            if (sourcePathFile != null) {
                scope.launch {
                    try {
                        jsonSerializer.exportGif(sourcePathFile, GifMaker.Params(dest), isVideoClip)
                    } catch (e: FFmpegException) {
                        Log.e(TAG, "Cannot make GIF. Check if FFmpeg lib is linked and documentation", e)
                        LoggerHolder.logger?.log(TAG, "Cannot make GIF. Check if FFmpeg lib is linked and documentation")
                    }
                }
                preview = Draft.Preview(Uri.fromFile(dest), videoClip?.rotation ?: Rotation.ROTATION_0)
            } else {
                // Otherwise the preview keeps the raw source Uri, which is Uri.EMPTY when there is
                // no video record.
                preview = Draft.Preview(sourcePath, videoClip?.rotation ?: Rotation.ROTATION_0)
            }
            val videos = projects.takeIf { it.isNotEmpty() }?.peek()?.videoRecords.orEmpty()
            // An empty record list passes all(), so it takes the VideoRecordRange branch. Mixed
            // record types fall back to summing each record's getDuration().
            val durationMs = if (videos.all { it is VideoRecordRange }) {
                videos.filterIsInstance<VideoRecordRange>().totalDuration()
            } else {
                videos.sumOf { it.getDuration() }
            }
            removeState(oldDraft.copy(preview = preview, durationMs = durationMs))
        }
        // If the target has disappeared from the list, for example after an earlier step in this
        // method changed it, the method returns without saving.
        currentDraftFlow.value = draftsFlow.value.find { it.hasSameCreationTime(draft) } ?: return
        saveSessions()
    }

    override fun getPlaybackState() = currentDraftFlow.asStateFlow()

    override fun getPendingState() = draftsFlow.asStateFlow()

    /**
     * @return project files bound to [targetDir], or to the current draft's dir when it is null
     */
    override fun createProjectFiles(targetDir: File?): ProjectFiles {
        // The cache is hit only when the cached directory's absolute path equals the requested
        // one. Any other directory replaces the cache.
        previewCache?.let {
            val (sessionPath, cachedMatter) = it
            val isCacheMiss = sessionPath.absolutePath != (targetDir ?: currentDraftFlow.value.dir).absolutePath
            if (!isCacheMiss) {
                return cachedMatter // cache hit
            }
        }
        val freshMatter: ProjectFiles = SessionDirectories(draftSource, targetDir ?: currentDraftFlow.value.dir)
        previewCache = Pair(targetDir ?: currentDraftFlow.value.dir, freshMatter)
        return freshMatter
    }

    /**
     * The creation time in milliseconds serves both as the draft's identity and as its directory
     * name under sessionsDir.
     */
    private fun createDraft(parent: Draft? = null): Draft {
        val creationTime = System.currentTimeMillis()
        // the current draft is left out of the sameDayIndex calculation
        val retainedDrafts = draftsFlow.value.filter { !it.hasSameCreationTime(other = currentDraftFlow.value) }
            .toMutableList()
        // Example: if two other drafts fall in the same day bucket as now, sameDayIndex is 3.
        val sameDayIndex = calculateDayIndex(creationTime, retainedDrafts)
        return Draft(
            sameDayIndex = sameDayIndex,
            creationTimestampMs = creationTime,
            preview = Draft.Preview.EMPTY,
            dir = File(sessionsDir, creationTime.toString()),
            durationMs = 0L,
            parent = parent
        )
    }

    /**
     * Drafts share a day when their timestamps, shifted by offsetMs, give the same integer
     * quotient by dayMs. The index is 1 plus the count of such drafts.
     */
    private fun calculateDayIndex(timestampMs: Long, retainedDrafts: MutableList<Draft>) = Date(timestampMs).let { now ->
        retainedDrafts.count {
            (Date(it.creationTimestampMs).time + DayConstants.offsetMs) / DayConstants.dayMs ==
                (now.time + DayConstants.offsetMs) / DayConstants.dayMs
        } + 1
    }

    /**
     * Example, after sorting: A (no parent), B (copy of A) and C (no parent), all on one day. A
     * gets 1, and B gets 2 because A precedes it. C also gets 2, because copies are not counted.
     */
    private fun assignDayIndices(drafts: MutableList<Draft>) = drafts.sortedWith(DraftComparator<Draft>()).let { sorted ->
        sorted.mapIndexed { index, draft ->
            val sameDayIndex = calculateDayIndex(
                draft.creationTimestampMs,
                sorted.take(index).filter { it.parent == null }.toMutableList()
            )
            draft.copy(sameDayIndex = sameDayIndex)
        }
    }

    private fun saveSessions() {
        val drafts = draftsFlow.value
        // This is -1 when the current draft is not in the list.
        val currentIndex = drafts.indexOfFirst { it.hasSameCreationTime(currentDraftFlow.value) }
        val serializableState = DraftState(currentIndex, drafts)
        val json = DraftState.toJson(serializableState)
        try {
            // The file is truncated before writing, so a shorter JSON leaves no trailing bytes
            // from the previous content.
            RandomAccessFile(sessionsFile, "rw").use { file ->
                file.setLength(0)
                file.write(json.toString().toByteArray(StandardCharsets.UTF_8))
            }
        } catch (ex: IOException) {
            Log.e(TAG, "Can not serialize session", ex)
            LoggerHolder.logger?.log(TAG, "Can not serialize session")
        }
    }

    /**
     * Replaces the current draft with a fresh one, makes the fresh draft current, recomputes day
     * indices, saves, and then deletes the old directory.
     */
    override fun reset() {
        Log.d(TAG, "resetPreviousDraft")
        LoggerHolder.logger?.log(TAG, "resetPreviousDraft")
        val oldDraft = currentDraftFlow.value
        val newDraft = createDraft()
        val reset = draftsFlow.value.toMutableList().apply {
            removeAll { it.hasSameCreationTime(other = oldDraft) } // remove original
            this += newDraft
        }
        reset.replaceWith(assignDayIndices(reset))
        currentDraftFlow.update { newDraft }
        draftsFlow.update { reset }
        saveSessions()
        oldDraft.dir.deleteRecursively()
    }

    private companion object {
        const val TAG = "DraftManager"
        const val SESSIONS_DIR_NAME = "sessions"
        const val SESSIONS_FILE_NAME = "sessions.json"
        const val PREVIEW_DOWN_FILE = "draft_preview.gif"
    }

    init {
        // Unparseable JSON becomes an empty object. Its missing "available" array then makes the
        // runCatching block fall back to an empty state.
        val serialized = try {
            JSONObject(sessionsFile.readText())
        } catch (ex: JSONException) {
            Log.w(TAG, "Cannot deserialize", ex)
            LoggerHolder.logger?.log(TAG, "Cannot deserialize")
            JSONObject()
        }.runCatching {
            val draftsMap = LinkedHashMap<Long, Draft>()
            val draftsJsonArray = getJSONArray("available")
            for (i in 0 until draftsJsonArray.length()) {
                val draft = DraftState.parseDraft(draftsJsonArray.getJSONObject(i))
                draftsMap[draft.creationTimestampMs] = draft
            }
            // parents are linked once every draft is known
            for (i in 0 until draftsJsonArray.length()) {
                val draftJson = draftsJsonArray.getJSONObject(i)
                val creationTime = draftJson.getLong("created_at")
                val parentTime = draftJson.getLongOrNull("parent")
                // A parent timestamp that is absent, or not found among the loaded drafts, leaves
                // parent null.
                draftsMap[creationTime] = draftsMap.getValue(creationTime).copy(parent = draftsMap[parentTime])
            }
            DraftState(getInt("current"), draftsMap.values.toList())
        }.getOrElse {
            DraftState(-1, emptyList())
        }
        val drafts: List<Draft>
        val isFirstRun = serialized.available.isEmpty()
        val currentDraft: Draft
        if (isFirstRun) {
            // Calling createDraft here works before currentDraftFlow is assigned only because
            // draftsFlow is still empty, so the filter lambda that reads currentDraftFlow never
            // runs.
            currentDraft = createDraft()
            drafts = listOf(currentDraft)
        } else {
            drafts = serialized.available
            currentDraft = drafts[serialized.currentIndex]
        }
        draftsFlow.update { drafts }
        currentDraftFlow = MutableStateFlow(currentDraft)
        // The file is written at startup only when a fresh draft was created, so that the new
        // draft is persisted.
        if (isFirstRun) {
            saveSessions()
        }
    }
}

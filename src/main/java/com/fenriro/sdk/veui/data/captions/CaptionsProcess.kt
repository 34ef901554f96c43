/*
 * Tracks the lifecycle of making captions for a video: uploading its audio, then a transcription
 * step with animated progress. The upload state and the transcribe state are kept in two separate
 * state flows. stateFlow merges them through captionsStatus and drops repeated values. upload()
 * records the ranges, language and start time and launches handleUploadAudio on the IO dispatcher.
 * transcribe() replaces the progress coroutine and marks the state Requested. stop() resets the
 * transcribe state and cancels both jobs. Internal fields are open to module code, including
 * startProgressCoroutine, which receives this instance.
 */
package com.fenriro.sdk.veui.data.captions

import com.fenriro.sdk.veui.data.session.EditorSession
import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.LoggerHolder
import captions.CaptionsLanguage
import captions2.startProgressCoroutine
import captions.CaptionsState
import app.video.resolution.VideoRecordRange

/**
 * Represents all processes of upload video audio track and transcribing of it to text captions
 */
internal class CaptionsProcess(internal val session: EditorSession, internal val processor: CaptionsProcessor) {

    internal val pollIntervalMs = 200L
    internal val timeoutMs = 3_000L

    internal val progressState = MutableStateFlow(0)
    internal val uploadState = MutableStateFlow<UploadState>(UploadState.Default)
    internal val transcribeState = MutableStateFlow<TranscribeState>(TranscribeState.Default)

    /**
     * [Flow] with current captions transcription state
     */
    val stateFlow: Flow<CaptionsState?> = combine(uploadState, transcribeState) { uploadState, transcribeState ->
        captionsStatus(uploadState, transcribeState)
    }.distinctUntilChanged()

    /**
     * Set only by upload; readers check isInitialized first, because reading a lateinit property
     * before its first assignment throws.
     */
    internal lateinit var selectedLanguage: CaptionsLanguage
    /**
     * Null until the first upload; a later upload compares against it to detect changed ranges.
     */
    internal var videoRanges: List<VideoRecordRange>? = null
    /**
     * Holds the scope passed to the most recent upload call.
     */
    internal var transcribeScope: CoroutineScope? = null

    /**
     * Maps each language to a String entry; it is cleared when the video ranges change, and
     * removeLanguageTask drops the current language's entry.
     */
    internal val languageTasks = mutableMapOf<CaptionsLanguage, String>()

    private var uploadJob: Job? = null
    /**
     * The progress coroutine started by transcribe; stopProgress cancels it and sets it back to
     * null.
     */
    internal var transcribeJob: Job? = null

    /**
     * -1 means no upload is running; upload sets it from elapsedRealtime and stop resets it.
     */
    internal var startTime = -1L
    /**
     * Reset to 0 at the start of each upload.
     */
    internal var attempts = 0

    /**
     * Stop captions creation execution
     */
    suspend fun stop() {
        startTime = -1L
        val uploadValue = uploadState.value
        val transcribeValue = transcribeState.value
        // Branch order matters: an upload failure is checked before any transcribe state. For
        // example, upload Failure with transcribe Requested only logs a warning and leaves the
        // upload state as it is.
        when {
            uploadValue is UploadState.Failure || uploadValue is UploadState.NoInternetConnectionFailure -> {
                Log.w(TAG, "Unable to upload file", null)
                LoggerHolder.logger?.log(TAG, "Unable to upload file")
            }

            // After a completed run the upload state goes back to Default, so the next combined
            // status starts fresh.
            transcribeValue is TranscribeState.Success -> { // process was completed successfully => reset state
                logDebug("Stop processing: processing was completed -> reset")
                uploadState.value = UploadState.Default
            }

            transcribeValue == TranscribeState.Failure || transcribeValue == TranscribeState.NoInternetConnection -> {
                logDebug("Stop processing: error")
            }

            transcribeValue == TranscribeState.Default -> {
                logDebug("Stop processing: not started")
            }

            else -> { // otherwise uploading is canceled
                logDebug("Stop processing: cancel")
                uploadState.value = UploadState.Canceled
            }
        }
        // Runs after the when block so every branch reads the previous transcribe state; it is
        // reset whichever branch ran.
        transcribeState.value = TranscribeState.Default
        // Suspends until the upload coroutine has finished; does nothing if upload was never
        // called.
        uploadJob?.cancelAndJoin()
        stopProgress()
    }

    /**
     * Stop animated contiguous showing loading caption progress
     */
    suspend fun stopProgress() {
        logDebug("Stop animated progress")
        transcribeJob?.cancelAndJoin()
        // Cleared so a later transcribe call does not try to cancel a job that has already
        // finished.
        transcribeJob = null
    }

    /**
     * Requests captions transcription and moves processing to [TranscribeState.Requested] state
     */
    fun transcribe(scope: CoroutineScope) {
        logDebug("Request transcribe")

        // Launching here lets the suspending cancel-and-join happen without blocking the caller,
        // so transcribe returns at once.
        scope.launch {
            // Waits for any earlier progress coroutine to end before starting a new one, so this
            // method never leaves two running.
            transcribeJob?.cancelAndJoin()
            transcribeJob = scope.launch {
                withContext(Dispatchers.IO) {
                    startProgressCoroutine(this@CaptionsProcess)
                }
            }

            // Set only after the previous progress job has been cancelled and joined.
            transcribeState.value = TranscribeState.Requested(requested = false)
        }
    }

    fun removeLanguageTask() {
        // Does nothing before the first upload, because no language has been selected yet.
        if (::selectedLanguage.isInitialized) {
            languageTasks.remove(selectedLanguage)
        }
    }

    /**
     * Starts audio uploading with given [language] and [videoRanges]
     */
    fun upload(scope: CoroutineScope, language: CaptionsLanguage, videoRanges: List<VideoRecordRange>) {
        logDebug("Upload audio by language = $language")
        startTime = SystemClock.elapsedRealtime()
        transcribeScope = scope

        // List equality compares elements. Example: the previous ranges [A] and the new ranges [A,
        // B] differ, so transcription resets and all language tasks are cleared. On the first call
        // the value is null and this block is skipped.
        this.videoRanges?.takeIf {
            it != videoRanges
        }?.also {
            transcribeState.value = TranscribeState.Default
            languageTasks.clear()
        }

        this.videoRanges = videoRanges

        // Switching language resets transcription but keeps the tasks stored for other languages.
        if (::selectedLanguage.isInitialized && selectedLanguage != language) {
            transcribeState.value = TranscribeState.Default
        }

        this.selectedLanguage = language
        // Set before the job is launched, so stateFlow shows InProgress straight away.
        this.uploadState.value = UploadState.InProgress

        attempts = 0
        // The job handle is kept so stop can cancel it; the upload work itself runs on
        // Dispatchers.IO.
        uploadJob = scope.launch {
            logDebug("Handle upload captions by language = $selectedLanguage")
            withContext(Dispatchers.IO) {
                handleUploadAudio()
            }
        }
    }

    private fun logDebug(message: String) {
        // Each message goes to logcat and also to the shared logger when one is set.
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
    }

    /**
     * State of audio uploading
     */
    sealed class UploadState {

        /**
         * Represents successful audio uploading with given [location]
         */
        internal data class Success(val location: String) : UploadState() {
            override fun toString(): String {
                // Includes the location, unlike the other upload states.
                return "UploadState.Success($location)"
            }
        }

        /**
         * Represents failure of audio uploading with any error
         */
        internal object Failure : UploadState() {
            override fun toString(): String {
                return "UploadState.Failure"
            }
        }

        /**
         * Represents failure of audio uploading by no internet connection
         */
        internal object NoInternetConnectionFailure : UploadState() {
            override fun toString(): String {
                return "UploadState.NoInternetConnectionFailure"
            }
        }

        /**
         * Represents canceled audio uploading
         */
        internal object Canceled : UploadState() {
            override fun toString(): String {
                return "UploadState.Canceled"
            }
        }

        /**
         * Represents in progress audio uploading process
         */
        internal object InProgress : UploadState() {
            override fun toString(): String {
                return "UploadState.InProgress"
            }
        }

        /**
         * Initial state of uploading audio
         */
        internal object Default : UploadState() {
            override fun toString(): String {
                return "UploadState.Default"
            }
        }
    }

    /**
     * Represents state of captions transcription all contiguous processes
     */
    sealed class TranscribeState {

        /**
         * Represents successful captions transcription to [resultList] segments
         */
        internal data class Success(val resultList: List<CaptionSegmenter.Result>) : TranscribeState() {
            override fun toString(): String {
                // Leaves out the segment list, so logging a success does not print every segment.
                return "TranscribeState.Success"
            }
        }

        /**
         * Represents loading caption process
         */
        internal object InProgress : TranscribeState() {
            override fun toString(): String {
                return "TranscribeState.InProgress"
            }
        }

        /**
         * Represents that captions transcription is required but not performing
         */
        internal data class Requested(val requested: Boolean = false) : TranscribeState() {
            override fun toString(): String {
                // Leaves out the flag, so Requested(true) and Requested(false) print the same even
                // though they are not equal.
                return "TranscribeState.Requested"
            }

        }

        /**
         * Represents failure of captions transcription with any error
         */
        internal object Failure : TranscribeState() {
            override fun toString(): String {
                return "TranscribeState.Failure"
            }
        }

        /**
         * Represents captions transcription process failure by no internet connection issue
         */
        internal object NoInternetConnection : TranscribeState() {
            override fun toString(): String {
                return "TranscribeState.NoInternetConnection"
            }
        }

        /**
         * Represents that captions for given configuration wasn't found
         */
        internal object NotFound : TranscribeState() {
            override fun toString(): String {
                return "TranscribeState.NotFound"
            }
        }

        /**
         * Initial state of captions transcription process
         */
        internal object Default : TranscribeState() {
            override fun toString(): String {
                return "TranscribeState.Default"
            }
        }
    }

    private companion object {
        /**
         * The tag used by every log call in this class.
         */
        const val TAG = "CaptionsProcessor"
    }
}

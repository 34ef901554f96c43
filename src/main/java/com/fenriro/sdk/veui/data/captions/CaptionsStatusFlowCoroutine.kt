/*
 * Maps a CaptionsProcess's current upload and transcribe states into one CaptionsState for
 * callers, logging both the inputs and the state it sends. The upload state is checked first, and
 * only an upload Success lets the transcribe state decide the result. Several branches also change
 * the process: failures remove the language task and stop progress. A Requested transcribe runs
 * handleTranscribeByLocation on the IO dispatcher. NotFound resets both state flows and starts the
 * upload again.
 */
package com.fenriro.sdk.veui.data.captions

import android.os.SystemClock
import android.util.Log
import captions.CaptionsData
import captions.CaptionsState
import logging.LoggerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

internal suspend fun CaptionsProcess.captionsStatus(
    uploadStatus: CaptionsProcess.UploadState,
    transcribeStatus: CaptionsProcess.TranscribeState,
): CaptionsState? {
    val message = """---> States received 
                    upload = $uploadStatus,
                    transcribe = $transcribeStatus
        """.trimIndent()
    Log.d("CaptionsProcessor", message)
    LoggerHolder.logger?.log("CaptionsProcessor", message)

    // Upload states other than Success map directly to a result here. Success and any other
    // unlisted upload state fall to else and yield null, which defers the decision to the
    // transcribe state below.
    var result: CaptionsState? = when (uploadStatus) {
        CaptionsProcess.UploadState.Default -> {
            CaptionsState.Empty
        }
        // A plain upload failure reports NotStarted, while a connectivity failure reports Failure.
        // Both discard the language task and stop progress first.
        CaptionsProcess.UploadState.Failure -> {
            removeLanguageTask()
            stopProgress()
            CaptionsState.NotStarted
        }
        CaptionsProcess.UploadState.NoInternetConnectionFailure -> {
            removeLanguageTask()
            stopProgress()
            CaptionsState.Failure
        }
        CaptionsProcess.UploadState.InProgress -> {
            CaptionsState.InProgress(null)
        }
        CaptionsProcess.UploadState.Canceled -> {
            CaptionsState.Idle
        }
        else -> {
            null
        }
    }

    if (result != null) {
        val message = "Send state --> $result"
        Log.d("CaptionsProcessor", message)
        LoggerHolder.logger?.log("CaptionsProcessor", message)
        return result
    }

    // This is reached only when result is null. If the upload is not a Success either, that null
    // is returned from the else branch.
    if (uploadStatus is CaptionsProcess.UploadState.Success) {
        when (transcribeStatus) {
            is CaptionsProcess.TranscribeState.Requested -> {
                val locationUnderProcessing = uploadStatus.location
                // Handling by location on IO thread
                withContext(Dispatchers.IO) {
                    handleTranscribeByLocation(locationUnderProcessing)
                }
                // A re-request (requested = true, which handleTranscribeByLocation emits after a
                // NoContent wait) yields InProgress(1000). A first request, or the
                // Requested(false) set on restart, yields InProgress(null).
                result = CaptionsState.InProgress(
                    if (transcribeStatus.requested) {
                        1000
                    } else {
                        null
                    }
                )
            }
            CaptionsProcess.TranscribeState.Failure -> {
                removeLanguageTask()
                stopProgress()
                result = CaptionsState.NotStarted
            }
            CaptionsProcess.TranscribeState.NoInternetConnection -> {
                removeLanguageTask()
                stopProgress()
                result = CaptionsState.Failure
            }
            is CaptionsProcess.TranscribeState.Success -> {
                stopProgress()
                // The duration is measured with the monotonic elapsedRealtime clock against the
                // process's startTime.
                val message = """Captions processing finished:
                        | total time = ${SystemClock.elapsedRealtime() - startTime} ms""".trimIndent()
                Log.d("CaptionsProcessor", message)
                LoggerHolder.logger?.log("CaptionsProcessor", message)
                // An empty transcription is reported as NotStarted, not as an empty Success. Each
                // result item becomes a CaptionsData with a fresh random UUID and its start and
                // end milliseconds.
                result = if (transcribeStatus.resultList.isEmpty()) {
                    CaptionsState.NotStarted
                } else {
                    CaptionsState.Success(
                        captions = transcribeStatus.resultList.map { resultItem ->
                            CaptionsData(
                                uuid = UUID.randomUUID(),
                                startTime = resultItem.startMs,
                                endTime = resultItem.endMs,
                                text = resultItem.text
                            )
                        }
                    )
                }
            }
            CaptionsProcess.TranscribeState.NotFound -> {
                val message = "Restart caption processing"
                Log.d("CaptionsProcessor", message)
                LoggerHolder.logger?.log("CaptionsProcessor", message)

                removeLanguageTask()
                // Both flows are reset before upload is called so the pipeline runs again from the
                // upload step. The !! on transcribeScope and videoRanges throws if either was
                // never set.
                uploadState.value = CaptionsProcess.UploadState.InProgress
                transcribeState.value = CaptionsProcess.TranscribeState.Requested(false)
                upload(transcribeScope!!, selectedLanguage, videoRanges!!)
                result = CaptionsState.InProgress(2000)
            }
            else -> {
                // Any other transcribe state, such as InProgress, reports InProgress(null).
                result = CaptionsState.InProgress(null)
            }
        }
    } else {
        return result
    }

    val sentMessage = "Send state1 --> $result"
    Log.d("CaptionsProcessor", sentMessage)
    LoggerHolder.logger?.log("CaptionsProcessor", sentMessage)
    return result
}

/*
 * Runs one transcription request for an uploaded location and turns the processor's
 * TranscribeResult into the matching TranscribeState emission. captionsStatus calls it when the
 * transcribe state is Requested, and the states it emits feed back into that mapping. A NoContent
 * result waits timeoutMs and then emits Requested(true), which drives the next poll. This repeats
 * until another result arrives or the job is cancelled.
 */
package com.fenriro.sdk.veui.data.captions

import android.util.Log
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor.TranscribeResult
import logging.LoggerHolder
import kotlinx.coroutines.delay

internal suspend fun CaptionsProcess.handleTranscribeByLocation(location: String) {
    // attempts is shared process state. It is incremented on every call and is only read here for
    // logging.
    attempts++
    val message = "Transcribe by location = $location"
    Log.d("CaptionsProcessor", message)
    LoggerHolder.logger?.log("CaptionsProcessor", message)

    transcribeState.emit(CaptionsProcess.TranscribeState.InProgress)

    when (val transcribeResult = processor.transcribe(location)) {
        is TranscribeResult.Success -> {
            transcribeState.emit(
                CaptionsProcess.TranscribeState.Success(transcribeResult.resultList)
            )
        }
        is TranscribeResult.Failure -> {
            transcribeState.emit(CaptionsProcess.TranscribeState.Failure)
        }
        TranscribeResult.NoContent -> {
            val message = "No transcribed results by location = $location, attempt = $attempts!"
            Log.d("CaptionsProcessor", message)
            LoggerHolder.logger?.log("CaptionsProcessor", message)
            delay(timeoutMs)
            // Check if job has not been canceled to prevent state override
            if (transcribeJob?.isCancelled == false) {
                transcribeState.emit(CaptionsProcess.TranscribeState.Requested(true))
            }
        }
        // NotFound is passed on as a state, and captionsStatus reacts to it by restarting the
        // upload and transcription.
        TranscribeResult.NotFound -> {
            val message = "Server could not find transcribed result by location. Restart!"
            Log.w("CaptionsProcessor", message, null)
            LoggerHolder.logger?.log("CaptionsProcessor", message)
            transcribeState.emit(CaptionsProcess.TranscribeState.NotFound)
        }
        TranscribeResult.NoInternetConnection -> {
            transcribeState.emit(CaptionsProcess.TranscribeState.NoInternetConnection)
        }
    }
}

/*
 * Prepares audio for the selected video ranges, gets an upload location for the selected language,
 * and reports the outcome through uploadState. A location already cached in languageTasks for that
 * language is reused without uploading again. Otherwise the processor's audio file is sent through
 * captionsService. A successful location is cached and emitted as UploadState.Success, which
 * captionsStatus then uses to start transcription.
 */
package com.fenriro.sdk.veui.data.captions

import android.util.Log
import com.fenriro.sdk.veui.data.captions.UploadResult.UploadNoFile
import com.fenriro.sdk.veui.data.captions.UploadResult.UploadSuccess
import com.fenriro.sdk.veui.data.captions.UploadResult.UploadUnavailable
import logging.LoggerHolder
import java.io.File

internal suspend fun CaptionsProcess.handleUploadAudio() {
    // A NoAudioException is handled like a false return from prepareAudioFile: both end in
    // UploadState.Failure. videoRanges!! throws if the ranges were never set.
    val isAudioPrepared = try {
        processor.prepareAudioFile(session.sessionDir, videoRanges!!)
    } catch (e: CaptionsProcessor.NoAudioException) {
        val message = "Cannot prepare audio: video has no audio"
        Log.w("CaptionsProcessor", message, null)
        LoggerHolder.logger?.log("CaptionsProcessor", message)
        false
    }

    if (!isAudioPrepared) {
        val message = "Cannot upload captions: audio file is not prepared"
        Log.w("CaptionsProcessor", message, null)
        LoggerHolder.logger?.log("CaptionsProcessor", message)
        uploadState.emit(CaptionsProcess.UploadState.Failure)
        return
    }

    val message = "Start uploading audio file"
    Log.d("CaptionsProcessor", message)
    LoggerHolder.logger?.log("CaptionsProcessor", message)
    uploadState.emit(CaptionsProcess.UploadState.InProgress)

    // Blank cached entries are skipped, so they lead to a fresh upload instead of a reused
    // location.
    val result = languageTasks[selectedLanguage]?.takeIf { it.isNotBlank() }?.let {
        val message = "Use cached location = $it"
        Log.d("CaptionsProcessor", message)
        LoggerHolder.logger?.log("CaptionsProcessor", message)

        UploadSuccess(it)
    } ?: run {
        val audioFile: File? = processor.audioFile
        val loadResult = if (audioFile != null) {
            processor.captionsService.loadCaptionsFile(
                audioFile,
                selectedLanguage,
                audioFile.name
            )
        } else {
            val message = "Cannot upload: file does not exist!"
            Log.w("CaptionsProcessor", message, null)
            LoggerHolder.logger?.log("CaptionsProcessor", message)

            UploadNoFile
        }
        val message = "Audio file is uploaded. Received location = $loadResult"
        Log.d("CaptionsProcessor", message)
        LoggerHolder.logger?.log("CaptionsProcessor", message)

        loadResult
    }

    // UploadNoFile maps to Failure and UploadUnavailable maps to NoInternetConnectionFailure. The
    // when expression covers every subtype of the sealed UploadResult.
    when (result) {
        UploadNoFile -> {
            uploadState.emit(CaptionsProcess.UploadState.Failure)
        }
        UploadUnavailable -> {
            uploadState.emit(CaptionsProcess.UploadState.NoInternetConnectionFailure)
        }
        is UploadSuccess -> {
            // Caching the location lets a later call for the same language skip the upload.
            languageTasks[selectedLanguage] = result.location
            uploadState.emit(CaptionsProcess.UploadState.Success(result.location))
        }
    }
}

/*
 * Builds suspend blocks that each carry out one view-model action when launched in a coroutine
 * scope: applying a background to the current effect, registering a finished recording, deleting a
 * recording or setting the active audio track. Each builder only captures its arguments. The
 * returned block reads view-model state such as the current effect, the selected background or the
 * picture-in-picture selection when it runs, not when it is built.
 */
package app.camera.ui

import android.net.Uri
import audio.AudioTrack
import background.Background
import background.ImageBackground
import camera.VideoRecordResult
import clips.Recording
import effect.BackgroundEffect
import effect.EffectParam
import effect.RecordingSource
import effect.ResourcePathResolver
import events.Event
import kotlinx.coroutines.CoroutineScope

/**
 * Applies [background] to the current effect when that effect supports backgrounds.
 */
internal fun applySelectedBackgroundTask(
    viewModel: CameraViewModel,
    resolver: ResourcePathResolver,
    background: Background,
): suspend CoroutineScope.() -> Unit = task@{
    val effect = viewModel.currentEffect.d()
    // With no current effect, or one that is not a BackgroundEffect, the task ends before any
    // script is evaluated.
    if (effect == null || effect !is BackgroundEffect) return@task
    val controller = viewModel.effectController
    if (background is ImageBackground) {
        val script = viewModel.backgroundScript(resolver.resolve(false, background.uri))
        controller.evaluateScript(script)
    } else {
        controller.evaluateScript(CameraViewModel.colorScript(0.0f, 0.0f, 0.0f, 1.0f))
        if (viewModel.config.useBackgroundColor) {
            // opaque black
            viewModel.backgroundColor.i(-16777216)
        }
    }
    val commands = effect.buildCommands(EffectParam.Background(background))
    // Commands are applied only if this background is still the selected one when the task gets
    // here. A task whose background was replaced in the meantime has already evaluated its scripts
    // but skips the effect commands.
    if (viewModel.selectedBackground == background) {
        viewModel.effectController.applyCommands(commands)
    }
}

/**
 * Registers a finished video recording together with the source it was recorded from.
 */
internal fun videoRecordingFinishedTask(
    viewModel: CameraViewModel,
    result: VideoRecordResult,
    sourceUri: Uri,
): suspend CoroutineScope.() -> Unit = {
    val hasPip = viewModel.pipSelection?.video?.uri != null
    val recordingManager = viewModel.recordingManager
    val uri = Uri.fromFile(result.file)
    recordingManager.addRecording(
        uri,
        viewModel.recordingParams,
        hasPip,
        if (viewModel.recordingFromGallery) RecordingSource.GALLERY else if (hasPip) RecordingSource.PIP else RecordingSource.CAMERA,
        result.meta,
        sourceUri,
    )
}

internal fun deleteRecordingTask(
    viewModel: CameraViewModel,
    recording: Recording,
): suspend CoroutineScope.() -> Unit = {
    viewModel.recordingManager.deleteRecording(recording)
}

/**
 * The track is passed on as given, including null.
 */
internal fun setActiveAudioTrackTask(
    viewModel: CameraViewModel,
    track: AudioTrack?,
): suspend CoroutineScope.() -> Unit = {
    viewModel.audioController.setActiveTrack(track)
}

/** Wraps a flag into a one-time event. */
internal val toBooleanEvent: (Boolean) -> Event<Boolean> = { Event(it) }

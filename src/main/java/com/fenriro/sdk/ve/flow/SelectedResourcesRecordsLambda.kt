/*
 * Builds the editor's record ranges from the gallery selection, with one entry per selected item
 * in selection order. It first checks that the session store can hold the combined slideshow
 * duration of the pictures. It then validates and loads every item in parallel on the IO
 * dispatcher. When progress reporting is on, it posts a percentage load state as each item
 * finishes. Items of an unhandled type, or items that fail validation, become null instead of
 * aborting the batch.
 */
package com.fenriro.sdk.ve.flow

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.data.session.EditorSession
import app.dispatch.DispatcherHolder
import app.dispatch.MediaType2
import app.ui2.SingleEvent
import app.effects.ui.TrackFileStatus
import kotlin.math.roundToInt
import app.video.resolution.VideoRecordRange
import app.video.util.VideoEditorUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class SelectedResourcesRecordsLambda(
    private val viewModel: WelveFenViewModel,
    private val resourceTypes: Map<Uri, MediaType2>,
    private val reportProgress: Boolean
) {

    suspend operator fun invoke(scope: CoroutineScope): List<VideoRecordRange?> {
        // Only pictures add to the total, and each adds the configured slideshow source duration.
        // With a 3000 ms setting, two pictures and one video give 6000 ms. getValue throws if an
        // item has no entry in resourceTypes.
        val videoDuration = viewModel.galleryVideos.fold(0L) { sum, uri ->
            sum + when (resourceTypes.getValue(uri)) {
                MediaType2.PICTURE -> viewModel.editorConfig.slideShowSourceVideoDurationMs
                else -> 0L
            }
        }
        // A false result stops the whole load with NoSpaceLeftException before any item is
        // validated or decoded.
        if (!EditorSession.EditorSessionDefaults.setSpeedNormal(viewModel.sessionManager.sessionStore, videoDuration)) {
            throw NoSpaceLeftException()
        }

        val counter = Ref.IntRef()
        // Each item gets its own deferred. awaitAll returns results in galleryVideos order, not
        // completion order, so result indexes match the selection.
        return viewModel.galleryVideos.map { media ->
            viewModel.viewModelScope.async(DispatcherHolder.instance.ioDispatcher) {
                when (resourceTypes.getValue(media)) {
                    MediaType2.VIDEO -> {
                        if (viewModel.trimmerLoader.validate(media) == TrackFileStatus.VALID_FILE) {
                            VideoEditorUtils.createVideoItem(media, viewModel.context)
                        } else {
                            null
                        }
                    }
                    MediaType2.PICTURE -> {
                        val status = viewModel.cameraLoader.validate(media)
                        if (status == TrackFileStatus.VALID_FILE) {
                            val videoInfo = viewModel.playerController.decodeUri(media)
                            // A failed decode yields null, the same as a failed validation.
                            videoInfo?.let {
                                VideoRecordRange(
                                    durationMs = it.getDuration(),
                                    speed = it.speed,
                                    sourceUri = it.sourceUri,
                                    mimeType = it.getLabel(),
                                    playFromMs = it.getStartTime(),
                                    playToMs = it.getEndTime(),
                                    rotation = it.rotation,
                                    type = it.type,
                                    imageSourceUri = media,
                                    pipApplied = it.isReversed(),
                                    additionalAudioSourceVolume = 0f,
                                    containsAudio = it.isMuted()
                                )
                            }
                        } else {
                            null
                        }
                    }
                    else -> null
                }.also {
                    // Items finish concurrently on IO threads, so the increment is locked to give
                    // each finishing item a distinct count from 1 up to the item total.
                    val loadedCount = synchronized(counter) { ++counter.element }
                    if (reportProgress) {
                        // Progress is the finished count over the total, times 100 and rounded;
                        // with four items, the third to finish posts 75.
                        viewModel._loadState.postValue(
                            SingleEvent(
                                WelveFenViewModel.LoadState2.InProgress(
                                    progress = (loadedCount.toFloat() / viewModel.galleryVideos.size * 100).roundToInt()
                                )
                            )
                        )
                    }
                }
            }
        }.awaitAll()
    }
}

package com.fenriro.sdk.ve.flow

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.data.session.StorageSpaceChecker
import app.dispatch.DispatcherHolder
import common.MediaType
import app.ui2.SingleEvent
import math.MathUtils
import playback.VideoRecordInfo
import app.effects.ui.TrackFileStatus
import app.video.resolution.VideoRecordRange
import app.video.util.VideoEditorUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Builds one entry per selected uri, in selection order; an entry is null when the file fails
 * validation or its type is neither video nor picture.
 */
internal class SelectedResourcesRecordsLambda(
    private val viewModel: WelveFenViewModel,
    private val resourceTypes: Map<Uri, MediaType>,
    private val reportProgress: Boolean
) {

    suspend operator fun invoke(scope: CoroutineScope): List<VideoRecordRange?> {
        // Only pictures add to the size estimate; videos add 0. Three pictures at 2000 ms each
        // give 6000.
        val videoDuration = viewModel.selectedVideos.fold(0L) { sum, uri ->
            sum + when (resourceTypes.getValue(uri)) {
                MediaType.PICTURE -> viewModel.settings.pictureDurationMs
                else -> 0L
            }
        }
        // The space check runs before any loading starts, so nothing is decoded when it fails.
        if (!StorageSpaceChecker.hasEnoughSpace(viewModel.editorSession, videoDuration)) {
            throw NoSpaceLeftException()
        }

        // Counts finished items, whether or not they produced an entry, to drive progress.
        val counter = Ref.IntRef()
        // awaitAll keeps the input order and fails if any item throws.
        return viewModel.selectedVideos.map { media ->
            viewModel.viewModelScope.async(DispatcherHolder.instance.ioDispatcher) {
                when (resourceTypes.getValue(media)) {
                    MediaType.VIDEO -> {
                        if (viewModel.trimmerLoader.validateVideo(media) == TrackFileStatus.VALID_FILE) {
                            VideoEditorUtils.createVideoItem(media, viewModel.context)
                        } else {
                            null
                        }
                    }
                    MediaType.PICTURE -> {
                        val status = viewModel.cameraLoader.validateImage(media)
                        if (status == TrackFileStatus.VALID_FILE) {
                            val videoInfo: VideoRecordInfo? = viewModel.playerController.createRecord(media)
                            videoInfo?.let {
                                // The selected uri is passed in addition to the record's own
                                // sourceUri.
                                VideoRecordRange(
                                    it.durationMs,
                                    it.speed,
                                    it.sourceUri,
                                    it.fileName,
                                    it.playFromMs,
                                    it.playToMs,
                                    it.rotation,
                                    it.type,
                                    media,
                                    it.hasAudio,
                                    null,
                                    0f,
                                    it.isReversed
                                )
                            }
                        } else {
                            null
                        }
                    }
                    else -> null
                }.also {
                    // Failed items are counted too, so progress still reaches 100 when some are
                    // skipped.
                    val loadedCount = ++counter.element
                    if (reportProgress) {
                        // Progress is a rounded percentage: 3 of 4 done gives 75.
                        viewModel.loadState.i(
                            SingleEvent(
                                WelveFenViewModel.LoadState.InProgress(
                                    progress = MathUtils.roundToInt(loadedCount.toFloat() / viewModel.selectedVideos.size * 100)
                                )
                            )
                        )
                    }
                }
            }
        }.awaitAll()
    }
}

/*
 * Runs one complete export under a lock. It first turns the timeline's speed effects into
 * per-millisecond speed and timestamp tables for every source range. It then sets up an offscreen
 * EGL context and effect drawer, gathers audio from the ranges and music effects, builds a
 * MediaEncoder, and feeds each range through a PictureTrack or VideoExportTask in timeline order.
 * A shared LongRef carries the running offset that places each track after the ones before it.
 * Another thread may set stopRequested; the outer finally always resets it and signals finished.
 */
package app.export2

import android.content.Context
import android.media.MediaCodecList
import android.net.Uri
import android.opengl.EGL14
import android.opengl.GLES20
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import android.util.SparseLongArray
import app.dispatch.MediaType2
import app.dispatch.Resolutions
import app.effects.model.EffectStack
import app.effects.model.VisualTimedEffect
import app.effects7.GLEffectsDrawer
import app.effects7.EffectsSettings
import app.export.ExportListener
import app.export.ExportParams
import app.export4.MediaTimeSource
import app.media3.AudioEncodeData
import app.media3.AudioInput
import app.media5.MediaFormatParams
import app.media5.RecordingParams
import app.slideshow.FileSlide
import app.slideshow.ThresholdScaleMode
import app.video.resolution.VideoRecordRange
import app.video.util.DurationCalculator
import app.video.util.SegmentIndex
import app.gl2.EglCore
import app.gl2.GlUtils
import logging.LoggerHolder.logger
import app.muxer.Muxer
import app.time.formatDuration
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.export.internal.exceptions.ExportProcessException
import com.fenriro.sdk.export.internal.exceptions.ExportStoppedException
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import kotlin.jvm.internal.Ref
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import java.util.Stack
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

internal class ExportTask {
    /**
     * Held for the whole of export, so exports on one instance run one after another; finished is
     * signalled at the end of each export while the lock is still held.
     */
    val lock: ReentrantLock
    val finished: Condition


    /**
     * Worker for the range being exported; volatile so a thread other than the exporting one sees
     * the latest track.
     */
    @Volatile
    var currentTrack: VideoEncoder? = null

    /**
     * Set from another thread to cancel; volatile so the exporting thread sees the write at its
     * next check.
     */
    @Volatile
    var stopRequested: Boolean = false

    init {
        lock = ReentrantLock()
        finished = lock.newCondition()
    }

    /**
     * Cancellation point: a pending stop request becomes ExportStoppedException, which unwinds to
     * the cleanup in export.
     */
    @Throws(ExportStoppedException::class)
    fun checkStopped() {
        if (stopRequested) throw ExportStoppedException()
    }

    @Throws(Exception::class)
    fun export(
        context: Context,
        listener: ExportListener,
        videoDecoderFactory: MediaPlayerFactory,
        maskFactory: EffectsSettings,
        name: String,
        params: ExportParams,
        unlimited: Boolean
    ) {
        lock.lock()
        try {
        // A stop requested before the lock was taken aborts here, and the finally below still
        // clears the flag so it does not carry into the next export.
        checkStopped()
        val task_started = SystemClock.elapsedRealtimeNanos()
        Log.d(TAG, " ======= EXPORT START ======= ")
        logger?.log(TAG, " ======= EXPORT START ======= ")

        val segmentIndex = SegmentIndex()
        params.videoRangeList.let { segmentIndex.setDurations(it.data) }

        val ranges = params.videoRangeList.data
        val numTracks = ranges.size
        val speedMap = SparseArray<FloatArray>()
        val sampleTimeMap = SparseArray<LongArray>()
        val trackDurations = SparseLongArray()
        // Both tables get one slot per millisecond of the range, and speed defaults to 1; a range
        // from 1,000 to 4,000 ms gets 3,000 slots. The timing loop below reads slot 0, so each
        // range must span at least 1 ms.
        for (trackIndex in 0 until numTracks) {
            // TODO: alternative without duration calculating!
            val videoRecordRange = ranges[trackIndex]
            val trackDuration = (videoRecordRange.playToMs - videoRecordRange.playFromMs).toInt()
            speedMap.put(trackIndex, FloatArray(trackDuration){ 1F })
            sampleTimeMap.put(trackIndex, LongArray(trackDuration))
        }
        // Each speed effect covers tracks startWindow..endWindow, from startTime (ms) in the first
        // track to endTime in the last. Its speed overwrites the matching slots, so a later effect
        // in the stack wins where two overlap.
        for (effect in params.effects.speedStack) {
            var st = effect.startWindow
            var end = effect.endWindow
            val windowTrackMax = speedMap.size() - 1
            // Only the end track is clamped to the last range; endTime is clamped to the track
            // length below, and startWindow and startTime are used as given.
            if (end > windowTrackMax) end = windowTrackMax

            var stTime = effect.startTime
            var endTime = effect.endTime
            // Effect inside one track fills slots startTime until endTime; startTime 500 and
            // endTime 5,000 on a 3,000-slot track fill slots 500..2,999.
            if (st == end) {
                val times = speedMap[st]
                val max = times.size
                if (max <= endTime) endTime = max
                for (j in stTime until endTime) {
                    times[j] = effect.speed
                }
                continue
            }
            // For a multi-track effect, the first track is filled from startTime to its end.
            val firstWindow = speedMap[st]
            val firstMax = firstWindow.size
            for (j in stTime until firstMax) {
                firstWindow[j] = effect.speed
            }
            // The last track is filled from its start up to endTime, clamped to its length.
            val lastWindow = speedMap[end]
            val lastMax = lastWindow.size
            if (lastMax <= endTime) endTime = lastMax
            for (j in 0 until endTime) {
                lastWindow[j] = effect.speed
            }
            // Every track strictly between the first and the last is filled completely.
            st++
            while (st < end) {
                val times = speedMap[st]
                for (j in times.indices) {
                    times[j] = effect.speed
                }
                st++
            }
        }
        // Slot i's timestamp is the sum of 1,000,000 / speed over slots 0..i-1, so one source
        // millisecond at speed 2 takes 500,000 ns. With speeds [1, 2, 2] the timestamps are [0,
        // 1,000,000, 1,500,000] and the duration is 2,000,000.
        for (trackIndex in 0 until numTracks) {
            // Compute sample times
            val sampleTimes = sampleTimeMap[trackIndex]
            val speeds = speedMap[trackIndex]
            var sampleTime = 0.0
            var speed = speeds[0]
            var time = 0L
            for (i in 1 until sampleTimes.size) {
                sampleTime = (1.0 / speed)
                time += (1000L * 1000L * sampleTime).toLong() // in nanoseconds
                sampleTimes[i] = time
                speed = speeds[i]
            }
            sampleTime = (1.0 / speed)
            time += (1000L * 1000L * sampleTime).toLong() // in nanoseconds
            // Adding the last slot's own length makes the duration the sum over all slots.
            trackDurations.append(trackIndex, time) // last sample duration
        }

        // GL calls need a current EGL context on this thread; the 64x64 offscreen surface only
        // gives the context something to be current on.
        val eglCore = EglCore(null, 2)
        var dummySurface = eglCore.createOffscreenSurface(64, 64)

        eglCore.makeCurrent(dummySurface)

        val sizeConfig = params.size
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glViewport(0, 0, sizeConfig.width, sizeConfig.height)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        // Pending errors are drained first, so the check reports only failures from the setup
        // above.
        GlUtils.clearGlError()
        GlUtils.checkGlError("Prepare GL in Export Thread")

        val videoMaskRenderer = maskFactory.createMaskRenderer(
            params.size.width,
            params.size.height
        )
        val visualStack: Stack<VisualTimedEffect> = params.effects.visualStack
        val autocutStack: Stack<VisualTimedEffect> = params.effects.autocutStack
        val effectsDrawer = GLEffectsDrawer.create(
            params.size.width,
            params.size.height,
            segmentIndex,
            videoMaskRenderer,
            visualStack,
            autocutStack
        )
        var encoder: MediaEncoder? = null
        var failure: Throwable? = null
        // Failures are captured instead of propagated, so the GL and encoder cleanup below always
        // runs before the throwable is rethrown.
        try {
            checkStopped()
            // True only when the requested resolution is the ResolutionSetHigh instance.
            val useLowFps = params.resolution == Resolutions.ResolutionSetHigh.instance
            // Audio taken from the ranges themselves (their own sound and any additional voice
            // file), placed using the nanosecond durations computed above.
            val audioTracks = decodeAudioTracks(context, params, ranges, trackDurations)
            for(track in audioTracks){
                val uri = track.sourceUri
                val volume = track.volume
                val msg = "Audio track = $uri, volume = $volume"
                Log.d(TAG, msg)
                logger?.log(TAG, msg)
            }
            val audioSources: List<ExportAudioSource> = buildAudioTracks(params, segmentIndex)

            val audioStackDecoder =
                ExportAudioFactory(
                    context,
                    audioSources,
                    audioTracks,
                    params.effects.speedStack
                )
            // This branch is taken when at least one range track is not equal to any music source.
            // In that case the extra audio file gets one unset input; otherwise no extra audio
            // input is given.
            val audioEncodeData: AudioEncodeData =
                if (audioTracks.subtract(
                        audioSources
                    ).isNotEmpty()
                ) {
                    AudioEncodeData(
                        params.extraAudioFile,
                        listOf(AudioInput.Unset())
                    )
                } else {
                    AudioEncodeData(Uri.EMPTY, emptyList())
                }

            val videoFormat =
                RecordingParams.selectVideoFormat(
                    params.size,
                    params.useHevcIfPossible,
                    params.videoRangeList.data.maxOf { it.speed },
                    useLowFps,
                    true
                )

            val formatParams =
                MediaFormatParams(
                    videoFormat,
                    MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.toList()
                )
            val bundleMsg =
                "Encoding bundle:\n$name; \n${params.resolution}(${params.size}); ${formatParams.describe()}"
            Log.d(TAG, bundleMsg)
            logger?.log(TAG, bundleMsg)

            val muxer = Muxer(listener)
            encoder = MediaEncoder(
                name,
                audioStackDecoder,
                audioEncodeData,
                eglCore,
                videoFormat,
                params,
                muxer
            )

            checkStopped()
            val task_encode_started = SystemClock.elapsedRealtimeNanos()
            // Encodes the ranges in order and returns early, without an exception, if a stop is
            // requested between tracks.
            processTracks(
                context,
                videoDecoderFactory,
                params,
                ranges,
                encoder,
                effectsDrawer,
                speedMap,
                sampleTimeMap,
                trackDurations,
                unlimited,
                listener
            )
            // A stop that made processTracks leave early surfaces here as ExportStoppedException
            // instead of a normal return.
            checkStopped()
            logTiming("Total processing", task_encode_started)
        } catch (t: Throwable) {
            failure = t
        }
        // This cleanup runs whether or not the work above failed. If the failure came before the
        // encoder was built, encoder is null and finishAudio is skipped.
        encoder?.finishAudio()
        effectsDrawer.release()
        videoMaskRenderer.release()
        eglCore.release()
        EGL14.eglDestroySurface(eglCore.display, dummySurface)
        dummySurface = EGL14.EGL_NO_SURFACE

        logTiming(
            "Done Video: ${params.resolution}(${params.size}); ${segmentIndex.total} ms; $name",
            task_started
        )
        Log.d(TAG, " ======= EXPORT FINISHED ======= ")
        logger?.log(TAG, " ======= EXPORT FINISHED ======= ")
        // The captured failure is rethrown only after cleanup and the closing log lines.
        failure?.also { throw it }
        } finally {
            // Clearing the flag before signalling means a waiter woken by finished sees no pending
            // stop.
            stopRequested = false
            finished.signalAll()
            lock.unlock()
        }
    }

    @Throws(Exception::class)
    private fun processTracks(
        context: Context,
        videoDecoderFactory: MediaPlayerFactory,
        params: ExportParams,
        ranges: List<VideoRecordRange>,
        encoder: MediaEncoder,
        drawer: GLEffectsDrawer,
        speedData: SparseArray<FloatArray>,
        timesData: SparseArray<LongArray>,
        durationMap: SparseLongArray,
        unlimited: Boolean,
        listener: ExportListener
    ) {
        // Start of the current track on the output timeline, in the nanosecond units of
        // durationMap; each ProgressReporter holds this same Ref.
        val realStreamTime = Ref.LongRef()
        // One background thread shared by all video tasks of this export; the finally shuts it
        // down when the loop ends or fails.
        val executor = Executors.newSingleThreadExecutor()
        try {
        // Sum of playToMs - playFromMs over all ranges, handed to every ProgressReporter as the
        // overall length.
        var durationUs = 0L
        for(range in ranges) {
            durationUs += range.playToMs - range.playFromMs
        }

        var numTracks = ranges.size
        for (i in 0 until numTracks) {
            // A stop request ends the loop quietly, and export's next checkStopped turns it into
            // an exception.
            if (stopRequested) {
                break
            }
            val range = ranges[i]
            // Dispatch is on the enum ordinal: 1 builds a still-picture track from the file
            // descriptor, 0 a decoded video track, and anything else fails the export.
            val videoEncoder = when (MediaType2.fromMimeType(range.mimeType).ordinal) {
                1 -> try {
                    PictureTrack(
                        params,
                        i,
                        realStreamTime.element,
                        durationMap[i],
                        drawer,
                        encoder,
                        timesData[i],
                        speedData[i],
                        FileSlide(
                            context.contentResolver.openFileDescriptor(range.sourceUri, "r"),
                            params.size
                        ),
                        ThresholdScaleMode()
                    )
                } catch (e: Exception) {
                    // Any failure while opening or uploading the picture surfaces as this
                    // exception, naming the destination directory.
                    throw ExportProcessException("Error make video from picture on ${params.destDir}")
                }
                0 -> VideoExportTask(
                    context,
                    videoDecoderFactory,
                    params,
                    i,
                    realStreamTime.element,
                    drawer,
                    encoder,
                    timesData[i],
                    speedData[i],
                    range,
                    unlimited,
                    executor
                )
                else -> throw ExportProcessException("Unknown file mimetype ${range.mimeType}")
            }
            // configure does the track's work; PictureTrack encodes every frame before it returns.
            currentTrack = videoEncoder
            val callback = ProgressReporter(realStreamTime, durationUs, listener)
            currentTrack?.configure(callback)
            // The next track starts where this one ends; durations of 2,000,000,000 and
            // 3,000,000,000 give starts 0 and 2,000,000,000.
            realStreamTime.element += durationMap[i]
        }
        } finally {
        executor.shutdown()
        }
    }

    companion object {
        private const val TAG = "ExportTask"

        /**
         * Maps each music effect to output time. Its timeline start and the whole timeline length
         * are both converted through the speed stack, and each clip is cut to end no later than
         * the sped-up timeline.
         */
        private fun buildAudioTracks(
            params: ExportParams,
            segmentIndex: SegmentIndex
        ): List<ExportAudioSource> {
            val effects: EffectStack = params.effects
            val timelineDurationUs: Long = segmentIndex.total.toLong()
            val timelineRealTimeUs = DurationCalculator.computeRealTime(
                effects.speedStack,
                timelineDurationUs
            )
            val musicTracks = params.musicEffects
                .map { track ->
                    val startWithSpeedUs =
                        DurationCalculator.computeRealTime(
                            effects.speedStack,
                            track.startOnTimelineMs
                        )
                    // A sped-up timeline of 10,000 with a start of 8,000 and a normal-speed length
                    // of 5,000 gives min(10,000, 13,000) - 8,000 = 2,000.
                    val durationWithSpeedUs =
                        min(
                            timelineRealTimeUs,
                            track.normalSpeedEffectDurationMs + startWithSpeedUs
                        ) - startWithSpeedUs
                    ExportAudioSource(
                        track.uuid,
                        track.playUri,
                        track.startOnSourceMs,
                        durationWithSpeedUs,
                        startWithSpeedUs,
                        durationWithSpeedUs,
                        track.volume,
                        track.fadeEffect
                    )
                }
            return musicTracks
        }

        /**
         * For each range, builds up to two audio sources: the range's own sound and its additional
         * voice file. Each is trimmed to sync points inside the range and placed after the earlier
         * ranges. A source that fails to open or probe is dropped without an error.
         */
        private fun decodeAudioTracks(
            context: Context,
            params: ExportParams,
            ranges: List<VideoRecordRange>,
            durationUs: SparseLongArray
        ): MutableList<ExportAudioSource> {
            val effects: EffectStack = params.effects
            val audioTracks: MutableList<ExportAudioSource> = ArrayList()
            var offsetUs = 0L
            var offsetReal = 0L
            ranges.forEachIndexed { i, range ->
                val videoSourceDurationUs = (durationUs.get(i) / 1000000L).toInt().toLong()
                val sourceTrack =
                    runCatching {
                        val videoAudioTimeSource =
                            MediaTimeSource(
                                context,
                                range.sourceUri,
                                false
                            )
                        try {
                        // Start in ms is the later of the range start and the sync point returned
                        // for Long.MIN_VALUE, rounded up. A sync at 23,220 µs becomes 24, so a
                        // range from 0 starts its audio at 24.
                        val start =
                            max(
                                range.playFromMs,
                                ceil(videoAudioTimeSource.getNextSyncUs(Long.MIN_VALUE) / 1000.0)
                                    .toLong()
                            )
                        val durationToEnd = range.playToMs - start
                        // Length is the rest of the range after start, capped by the sync point
                        // returned for Long.MAX_VALUE in ms.
                        val duration =
                            min(
                                durationToEnd,
                                videoAudioTimeSource.getPrevSyncUs(Long.MAX_VALUE) / 1000L
                            )
                        // The offset of start within the range is converted through the speed
                        // stack, with offsetReal being the summed spans of earlier ranges. It is
                        // then added to offsetUs to place the clip.
                        val startRealUs =
                            DurationCalculator.computeRealTimeInRange(
                                effects.speedStack,
                                start - range.playFromMs,
                                offsetReal
                            )
                        ExportAudioSource(
                            range.mediaId,
                            range.sourceUri,
                            start,
                            videoSourceDurationUs,
                            offsetUs + startRealUs,
                            duration,
                            params.volumeVideo,
                            FadeEffect.EMPTY
                        )
                        } finally {
                            // The probe is closed on success and on failure; runCatching then
                            // turns any failure into null.
                            videoAudioTimeSource.close()
                        }
                    }.getOrNull()
                val voiceTrack =
                    runCatching {
                        // Ranges without an additional audio source produce no voice track.
                        if (range.additionalAudioSourceUri == Uri.EMPTY) {
                            return@runCatching null
                        }
                        val voiceUri = range.additionalAudioSourceUri
                        val timeSource =
                            MediaTimeSource(context, voiceUri, false)
                        try {
                        val start =
                            max(
                                range.playFromMs,
                                ceil(timeSource.getNextSyncUs(Long.MIN_VALUE) / 1000.0).toLong()
                            )
                        val duration =
                            min(
                                range.playToMs - start,
                                timeSource.getPrevSyncUs(Long.MAX_VALUE) / 1000L
                            )

                        val startRealUs =
                            DurationCalculator.computeRealTimeInRange(
                                effects.speedStack,
                                start - range.playFromMs,
                                offsetReal
                            )
                        ExportAudioSource(
                            ParcelUuid(UUID.randomUUID()),
                            range.additionalAudioSourceUri,
                            start,
                            videoSourceDurationUs,
                            offsetUs + startRealUs,
                            duration,
                            range.additionalAudioSourceVolume,
                            FadeEffect.EMPTY
                        )
                        } finally {
                            timeSource.close()
                        }
                    }.getOrNull()

                // Both offsets advance even when a track was dropped, so later ranges keep their
                // positions.
                offsetUs += videoSourceDurationUs
                offsetReal += (range.playToMs - range.playFromMs)

                // Null entries are skipped; the source track goes in before the voice track.
                audioTracks.addAll(listOfNotNull(sourceTrack, voiceTrack))
            }

            return audioTracks
        }

        /**
         * Logs the time elapsed since a SystemClock.elapsedRealtimeNanos reading, formatted by
         * formatDuration.
         */
        private fun logTiming(message: String, startTime: Long) {
            val msg = "$message. Execution = ${formatDuration(SystemClock.elapsedRealtimeNanos() - startTime)} ms"
            Log.d(TAG, msg)
            logger?.log(TAG, msg)
        }
    }
}

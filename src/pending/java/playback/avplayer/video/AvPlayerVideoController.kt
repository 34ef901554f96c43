/*
 * Schedules decoded video frames from a set of decoder workers, one slot per video item, against
 * an uptime-based playback clock, and hands them to a FrameListener for drawing. Workers report
 * frames, seek confirmations, ends and errors through WorkerCallback into messageHandler, which
 * delivers them to handleMessage as SendDecodedData. getMessageTimeUs turns each event into either
 * a timestamp or a negative code, and that value selects whether the event is dropped, stopped,
 * replaced or advanced. Accepted frames come back as SendDrawFrame messages, where GL textures are
 * prepared and the frame is published. currentDecoderIndex marks the slot being shown, and
 * seekToVideo, setPaused and End handling move it, reset the clock anchor and resubmit workers to
 * decoderPool.
 */
package playback.avplayer.video

import android.content.Context
import android.opengl.GLES20
import android.os.SystemClock
import android.util.Log
import android.util.Size
import app.decode.FrameListener
import app.effects.pool.EffectError
import app.effects.pool.PlayState
import app.export4.DecodedData
import app.export4.VideoDecoderWorker
import app.gl2.GlUtils
import app.logging.LoggerHolder
import app.playback2.AvSyncController
import app.playback2.PlayerControl
import app.render.FrameRenderer.DecodeRequest
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.media.b0_2
import com.fenriro.sdk.ve.media.k0_2
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

internal class AvPlayerVideoController(
    private val context: Context,
    private val frameListener: FrameListener,
    internal var drawSize: Size,
    private val videoDecoderFactory: k0_2,
    sync: AvSyncController,
) {
    /**
     * Kept as PlayerControl; every clock call in this class goes through this view of the
     * AvSyncController passed in.
     */
    private val syncClock: PlayerControl = sync
    /**
     * Video items in play order; seekToVideo uses a video index directly as the worker slot index,
     * so slot i of workers decodes item i.
     */
    internal var videoItems: List<VideoRecordRange> = listOf()
    internal var playbackSpeed = 1f

    internal var looping = false
    private var paused = false
    /**
     * Set by seekToVideo and cleared by the next valid frame from the current slot. While it is
     * set, a current-slot frame past the range end is not stopped if the worker's last timestamp
     * already sits at that end.
     */
    internal var seekPending = false

    internal val messageHandler = PlayerHandler(WeakReference(this))
    /**
     * Scheduled presentation time in uptime microseconds. It is anchored to
     * SystemClock.uptimeMillis()*1000 whenever pendingSeekUs is -1, then advanced by each frame's
     * media delta divided by playbackSpeed.
     */
    private var playbackClockUs = 0L
    /**
     * Frame timestamp divided by 1000, passed to syncClock.getOffset together with the video
     * index.
     */
    private var playbackPositionSec = 0L

    /**
     * Media timestamp (µs) of the last frame accepted for scheduling; -1 means the next frame
     * re-anchors playbackClockUs. Frames earlier than it are dropped.
     */
    private var pendingSeekUs = -1L

    // pause back clock time adjust
    private var pausedAtUs = SystemClock.uptimeMillis() * 1000

    private var firstFrame = true

    /**
     * Decoder slots, replaced in place when a worker ends or fails, so indices stay aligned with
     * videoItems.
     */
    internal val workers = mutableListOf<VideoDecoderWorker>()

    /**
     * Workers finished by a slot-switching seek; once every one of them has reported End,
     * prefetching restarts.
     */
    private var pendingWorkers: List<VideoDecoderWorker> = listOf()

    /**
     * Every assignment runs CurrentDecoderIndexDelegate.afterChange, which marks the slot's worker
     * as active in decoderPool.
     */
    private var currentDecoderIndex by CurrentDecoderIndexDelegate(0, this)

    /**
     * Index in videoItems of the item last drawn, found by mediaId; -1 if no item matches.
     */
    private var currentVideoIndex = 0

    /**
     * Last request given to frameListener; disposeWorker compares it with a dying worker's
     * textures.
     */
    private var currentFrameData: DecodeRequest? = null

    /**
     * Workers awaiting End or Error after updateSubmittedWorkers; when the list empties and
     * onFinished is set, the pool shuts down.
     */
    private var submittedWorkers: List<VideoDecoderWorker> = listOf()

    /**
     * Three texture names per worker for Buffer2 frames, all zero until generated on first use;
     * they are deleted in disposeWorker.
     */
    private val yuvTextures = mutableMapOf<VideoDecoderWorker, IntArray>()

    internal var errorListener: PlaybackErrorListener? = null

    /**
     * Target of the last seek in µs. While it is not -1, resolveFrameTimestamp drops current-slot
     * frames until a SeekPerformed with this exact position clears it.
     */
    private var seekPositionUs = -1L

    internal val decoderPool = DecoderThreadPool()

    /**
     * One-shot callback, run once submittedWorkers drains and then set back to null.
     */
    internal var onFinished: (() -> Unit)? = null

    /**
     * Returns targetUs when the frame may be shown, -2 when it lies past the playable end so the
     * worker should stop, and -1 to drop it. The window is the overlap of the play range and the
     * decode range: with playFromMs 1000, playToMs 5000 and a decode range of 0..10_000_000, it is
     * 1_000_000..5_000_000 µs.
     */
    private fun resolveFrameTimestamp(worker: VideoDecoderWorker, targetUs: Long): Long {
        val start = max(worker.videoRange.playFromMs * 1_000L, worker.decodeRangeUs.startUs)
        val end = min(worker.videoRange.playToMs * 1_000L, worker.decodeRangeUs.endUs)
        val safeTarget = worker.lastTimestampUs.coerceAtMost(end)

        val isCurrentSlot = workers.getOrNull(currentDecoderIndex) == worker
        val seekCleared = seekPositionUs == -1L

        // A stopping worker, or the current slot while a seek is still unconfirmed, yields -1 for
        // every frame.
        if (!worker.stopRequested && (!isCurrentSlot || seekCleared)) {
            // Truncating to whole milliseconds lets 5_000_400 pass an end of 5_000_000, while
            // 5_001_000 gives -2. A current-slot frame during a seek whose last timestamp sits at
            // the end is exempt.
            val earlyGuard = targetUs / 1_000L * 1_000L > end && (!isCurrentSlot || !seekPending || safeTarget != end)
            if (earlyGuard) {
                return -2L
            }
            // For the current slot, frames older than the last seek position (lastTimestampUs) are
            // dropped, as are frames before the range start.
            val afterRangeTarget = isCurrentSlot && safeTarget > targetUs
            val beforeRangeStart = targetUs < start
            return when {
                afterRangeTarget || beforeRangeStart -> -1L
                else -> targetUs
            }
        }

        return -1L
    }

    /**
     * Returns a frame's resources to its producer: a texture is unlocked and a buffer goes back to
     * the decoder. End and Error instead take the worker out of decoderPool.
     */
    private fun releasePreviousData(data: DecodedData, worker: VideoDecoderWorker) {
        when (data) {
            is DecodedData.Texture -> {
                data.lock.unlock()
            }

            is DecodedData.Buffer2 -> {
                worker.decoder.releaseBuffer(data.dataIndex)
            }

            is DecodedData.Error -> {
                decoderPool.releaseWorker(worker)
            }

            is DecodedData.End -> {
                decoderPool.releaseWorker(worker)
            }

            else -> {
                val message = "releasePreviousDecodedData: unhandled state - $data"
                Log.w("AVPlayerVideo", message, null)
                LoggerHolder.logger?.log("AVPlayerVideo", message)
            }
        }
    }

    internal fun handleMessage(msg: PlayerMessage) {
        when (msg) {
            is PlayerMessage.SendDecodedData -> {
                val worker = msg.worker
                val data = msg.data

                if (workers.indexOf(worker) != currentDecoderIndex) {
                    val workerIndex = workers.indexOf(worker)
                    val timestamp = getMessageTimeUs(data, worker)

                    when (timestamp) {
                        -1L -> releasePreviousData(data, worker)
                        -2L -> {
                            releasePreviousData(data, worker)
                            worker.requestStop()
                        }

                        -3L -> {
                            disposeWorker(worker)
                            if (workerIndex != -1) {
                                // The replacement keeps the old callback's readiness, so a worker
                                // built with preparation = true stays not ready.
                                workers[workerIndex] = createWorker(worker.videoRange, !worker.callback.isReady())
                            }
                            pendingWorkers = pendingWorkers - worker
                            // The last worker finished by a switching seek has ended, so decoding
                            // is resubmitted from the current slot and its deferred messages are
                            // flushed.
                            if (seekPending && pendingWorkers.isEmpty()) {
                                prefetchWorkers()
                                workers.getOrNull(currentDecoderIndex)?.let { worker ->
                                    messageHandler.flushDeferred(worker)
                                }
                            }
                            submittedWorkers = submittedWorkers - worker
                        }

                        -4L -> {
                            disposeWorker(worker)
                            if (workerIndex != -1) {
                                workers[workerIndex] = createWorker(worker.videoRange, false)
                            }
                            submittedWorkers = submittedWorkers - worker
                        }
                    }

                    // Shutdown runs at most once, because onFinished is cleared after it is
                    // invoked.
                    if (onFinished != null && submittedWorkers.isEmpty()) {
                        decoderPool.priorityByWorker.clear()
                        decoderPool.executor.shutdown()
                        onFinished?.invoke()
                        onFinished = null
                    }

                    if (timestamp < 0L) return

                    // Frames from a slot that is not current reuse the current clock value without
                    // advancing it.
                    val delay = playbackClockUs / 1000L
                    messageHandler.enqueue(PlayerMessage.SendDrawFrame(worker, data, timestamp), delay)
                    return
                }

                val timestamp = getMessageTimeUs(data, worker)

                when (timestamp) {
                    -1L -> {
                        releasePreviousData(data, worker)
                        return
                    }

                    -2L -> {
                        worker.requestStop()
                        releasePreviousData(data, worker)
                        return
                    }

                    -3L -> {
                        // End of the current video: the slot gets a fresh worker and playback
                        // moves on to the next item.
                        disposeWorker(worker)

                        val workerIndex = workers.indexOf(worker)
                        workers[workerIndex] = createWorker(worker.videoRange, !worker.callback.isReady())

                        val k = currentVideoIndex

                        val isLastIndex: Boolean
                        val nextIndex: Int
                        val nextDecoderIndex: Int
                        // Looping wraps both indices, e.g. with 3 items k = 2 gives nextIndex 0.
                        // Otherwise the indices are clamped, and reaching the last item (k = 2
                        // stays 2) means playback is finished.
                        if (looping) {
                            nextIndex = (k + 1) % videoItems.size
                            nextDecoderIndex = (currentDecoderIndex + 1) % workers.size
                            isLastIndex = false
                        } else {
                            nextIndex = (k + 1).coerceAtMost(videoItems.lastIndex)
                            nextDecoderIndex = (currentDecoderIndex + 1).coerceAtMost(workers.lastIndex)
                            isLastIndex = k == nextIndex
                        }
                        // Clearing the anchor makes the next video's first frame start a new clock
                        // baseline.
                        pendingSeekUs = -1L
                        // Assigning before the early return still updates decoderPool's active
                        // worker through the delegate.
                        currentDecoderIndex = nextDecoderIndex

                        val clock = syncClock

                        if (isLastIndex) {
                            setPaused(false)
                            clock.enqueue(PlayState.FINISHED)
                            return
                        }

                        // nextIndex is 0 here only after a loop wraps around, since a non-looping
                        // single item has already returned as finished.
                        if (nextIndex == 0) {
                            clock.pause()
                            clock.notifyOpened()
                        }
                        clock.enqueue(PlayState.LOADING)

                        // Submits the new current worker and the two after it.
                        prefetchWorkers()

                        val workerToFlush = workers[currentDecoderIndex]
                        messageHandler.flushDeferred(workerToFlush)
                    }

                    -4L -> {
                        // Decoder failure on the shown slot. A not-ready worker reports a
                        // SourceError; otherwise a new worker resumes at the last accepted frame
                        // time, or at 0 if there is none.
                        disposeWorker(worker)

                        if (!worker.callback.isReady()) {
                            errorListener?.onError(EffectError.CodedError.SourceError("", null))
                        } else {
                            val replacement = createWorker(worker.videoRange, false)
                            val seekTarget = pendingSeekUs.takeIf { it >= 0L } ?: 0L
                            // Setting seekPositionUs drops this slot's frames until the
                            // replacement confirms this seek.
                            seekPositionUs = seekTarget
                            replacement.decoder.seekTo(seekTarget)
                            replacement.lastTimestampUs = seekTarget
                            pendingSeekUs = -1L
                            firstFrame = true
                            decoderPool.submitWorker(replacement.workerId, replacement)
                            workers[currentDecoderIndex] = replacement
                        }
                        return
                    }

                    -5L -> {
                        // Frames queued before the seek completed are discarded. Only the
                        // confirmation for the latest seek clears seekPositionUs, so replies to
                        // older seeks keep frames blocked.
                        releaseMessages(worker)
                        val seekDone = data as DecodedData.SeekPerformed
                        if (seekDone.seekPositionUs == seekPositionUs) {
                            seekPositionUs = -1L
                        }
                    }
                }

                if (timestamp < 0L) return

                seekPending = false

                if (pendingSeekUs == -1L) {
                    playbackClockUs = SystemClock.uptimeMillis() * 1000
                    pendingSeekUs = timestamp
                }

                // pendingSeekUs only moves forward, so a frame older than one already scheduled is
                // dropped.
                if (timestamp < pendingSeekUs) {
                    releasePreviousData(data, worker)
                    return
                }

                val dtUs = timestamp - pendingSeekUs
                pendingSeekUs += dtUs

                // E.g. a dt of 33_333 µs at speed 2 adds 16_667 µs to the schedule, while speed
                // 0.5 adds 66_666.
                playbackClockUs += (dtUs / playbackSpeed).roundToLong()

                // When the sync clock reports the time as seekable, the frame is dropped and the
                // clock counts it as skipped. Otherwise the frame is scheduled at the adjusted clock.
                if (syncClock.isSeekable(playbackClockUs)) {
                    syncClock.skipFrame()
                    releasePreviousData(data, worker)
                } else {
                    // The value syncClock.seekTo returns replaces the schedule. Because the clock
                    // is in uptime µs, dividing by 1000 gives uptime milliseconds for enqueue.
                    playbackClockUs = syncClock.seekTo(playbackClockUs)
                    val delay = playbackClockUs / 1000
                    messageHandler.enqueue(PlayerMessage.SendDrawFrame(worker, data, timestamp), delay)
                }
            }

            is PlayerMessage.SendDrawFrame -> {
                // Runs when a scheduled frame is due: it publishes the frame to frameListener,
                // then returns the frame's decoder resources.
                val (worker, data, timestamp) = msg

                if (pendingSeekUs == -1L) {
                    playbackClockUs = SystemClock.uptimeMillis() * 1000
                    pendingSeekUs = timestamp
                }

                playbackPositionSec = timestamp / 1000L

                // Found by mediaId, so this is -1 if the worker's item is no longer in videoItems.
                val decoderIndex = videoItems.indexOfFirst { it.mediaId == worker.videoRange.mediaId }
                currentVideoIndex = decoderIndex

                syncClock.enqueue(if (paused) PlayState.PLAYING else PlayState.IDLE)

                // The offset returned for this video and position is added to the schedule before
                // the next frame is timed.
                val timeOffset = syncClock.getOffset(decoderIndex, playbackPositionSec)
                playbackClockUs += timeOffset

                frameListener.onSync()

                val frameData: DecodeRequest = when (data) {
                    is DecodedData.Buffer2 -> {
                        // A fresh IntArray(3) is all zero, so only a worker's first Buffer2 frame
                        // generates the textures and runs b0_2.a; later frames reuse them.
                        val textures = yuvTextures.getOrPut(worker) { IntArray(3) }

                        if (textures.all { it == 0 }) {
                            GlUtils.generateTextures(textures)
                            b0_2.a(data.params, textures)
                        }

                        b0_2.b(data.params, data.data, textures)

                        data.params.a(worker.videoRange.rotation.getAngle())
                        if (drawSize != data.params.q) {
                            data.params.q = drawSize
                            data.params.b()
                        }
                        data.params.d(worker.videoRange.drawParams)

                        // The texture array is passed as timestamps; disposeWorker compares that
                        // array to find out whether the shown frame belongs to a worker.
                        DecodeRequest.BufferRequest(params = data.params, data = data.data, timestamps = textures)
                    }

                    is DecodedData.Texture -> {
                        data.params.a(worker.videoRange.rotation.getAngle())
                        if (drawSize != data.params.q) {
                            data.params.q = drawSize
                            data.params.b()
                        }
                        data.params.d(worker.videoRange.drawParams)

                        DecodeRequest.SeekRequest(texName = data.texName, params = data.params)
                    }

                    else -> throw IllegalStateException("Unsupported")
                }

                currentFrameData = frameData
                frameListener.onRequest(frameData)

                // The frame's resources are released right after the listener has been called with
                // it.
                releasePreviousData(data, worker)

                syncClock.notifyClosed()
                messageHandler.flushDeferred(worker)

                firstFrame = false

                // pausedAtUs is 0 only after setPaused(true); otherwise it is refreshed to the
                // time of the latest frame.
                if (pausedAtUs != 0L) {
                    pausedAtUs = SystemClock.uptimeMillis() * 1000
                }
            }
        }
    }

    /**
     * Maps each decoded event to a schedule time or a code: -1 drop, -2 drop and stop, -3 End, -4
     * Error, -5 SeekPerformed. The when has no else branch, so every DecodedData subtype must be
     * listed.
     */
    private fun getMessageTimeUs(data: DecodedData, worker: VideoDecoderWorker): Long {
        return when (data) {
            is DecodedData.Texture -> resolveFrameTimestamp(worker, data.presentationTimeUs)
            is DecodedData.Buffer2 -> resolveFrameTimestamp(worker, data.presentationTimeUs)
            is DecodedData.Error -> -4L
            is DecodedData.End -> -3L
            is DecodedData.SeekPerformed -> -5L
        }
    }

    /**
     * Tears down one worker. Its queued and deferred messages are removed from the handler, it
     * leaves decoderPool, and its YUV textures, surface, SurfaceTexture and output texture are
     * freed.
     */
    private fun disposeWorker(worker: VideoDecoderWorker) {
        val textureInfo = worker.dispose()
        messageHandler.removePending(worker)
        messageHandler.takeDeferred(worker)

        decoderPool.releaseWorker(worker)

        val hasCurrentFrameData = currentFrameData.let {
            when (it) {
                is DecodeRequest.SeekRequest -> textureInfo?.textureId == it.texName
                is DecodeRequest.BufferRequest -> yuvTextures[worker]?.contentEquals(it.timestamps) ?: false
                else -> false
            }
        }

        // If the shown frame uses this worker's textures, the listener is handed null before those
        // textures are deleted.
        if (hasCurrentFrameData) {
            frameListener.onRequest(null)
        }

        yuvTextures[worker]?.let { textures ->
            GLES20.glDeleteTextures(textures.size, textures, 0)
            GlUtils.checkError("Clear YUV Textures")
        }

        yuvTextures.remove(worker)

        textureInfo?.surface?.release()
        textureInfo?.surfaceTexture?.release()
        textureInfo?.textureId?.let { GlUtils.deleteTexture(it) }
    }

    /**
     * Asks the worker to stop and drains its waiting messages. Frames are released, while End and
     * Error are replayed through handleMessage so slot replacement and finish bookkeeping still
     * run.
     */
    private fun finishWorker(worker: VideoDecoderWorker) {
        worker.requestStop()

        val enqueued = messageHandler.removePending(worker)
        val deferred = messageHandler.takeDeferred(worker)
        val messages = enqueued + deferred

        for (msg in messages) {
            when (val data = msg.data) {
                is DecodedData.Texture -> {
                    data.lock.unlock()
                }

                is DecodedData.Buffer2 -> {
                    worker.decoder.releaseBuffer(data.dataIndex)
                }

                is DecodedData.End -> handleMessage(msg)
                is DecodedData.Error -> handleMessage(msg)
                else -> {
                    val message = "finish : unhandled state - $data"
                    Log.w("AVPlayerVideo", message, null)
                    LoggerHolder.logger?.log("AVPlayerVideo", message)
                }
            }
        }
    }

    /**
     * preparation becomes WorkerCallback.released, so passing true makes the worker's isReady()
     * return false.
     */
    private fun createWorker(
        videoRange: VideoRecordRange,
        preparation: Boolean = false,
    ): VideoDecoderWorker {
        return VideoDecoderWorker(
            context = context,
            mediaPlayerFactory = videoDecoderFactory,
            surfaceLockerFactory = { AVPlayerSurfaceLock() },
            drawSize = drawSize,
            videoRange = videoRange,
            callback = WorkerCallback(preparation, this),
            mainHandler = messageHandler
        )
    }

    /**
     * Drops every queued or deferred message for the worker and releases each frame's resources.
     */
    private fun releaseMessages(worker: VideoDecoderWorker) {
        val enqueued = messageHandler.removePending(worker)
        val deferred = messageHandler.takeDeferred(worker)
        val messages = enqueued + deferred
        for (msg in messages) {
            releasePreviousData(msg.data, worker)
        }
    }

    /**
     * Submits the current worker and the next two, wrapping at the end. With 2 workers and current
     * 1 the indices are 1, 0, 1; the repeat does nothing because submitWorker skips ids already in
     * the pool.
     */
    private fun prefetchWorkers() {
        if (workers.isEmpty()) return

        // submit the current worker and the two following it
        repeat(3) { i ->
            val index = (currentDecoderIndex + i) % workers.size
            val worker = workers.getOrNull(index) ?: return@repeat
            decoderPool.submitWorker(workers[currentDecoderIndex].workerId, worker)
        }
    }

    /**
     * true shifts playbackClockUs forward by the time since pausedAtUs so frames keep their
     * spacing, flushes the current slot and enqueues LOADING. false records the current uptime and
     * enqueues IDLE. Setting the same value again does nothing.
     */
    internal fun setPaused(value: Boolean) {
        if (paused == value) return

        paused = value

        val clock = syncClock

        if (paused) {
            // E.g. a pausedAtUs set 2 s earlier moves the schedule 2_000_000 µs later; with no
            // recorded time, or no clock yet, the shift is 0.
            val flushTimeUs = if (pausedAtUs != 0L && playbackClockUs != 0L) {
                (SystemClock.uptimeMillis() * 1000) - pausedAtUs
            } else {
                0L
            }

            // Zero marks the stretch as applied; SendDrawFrame leaves it at 0 until
            // setPaused(false) sets it again.
            pausedAtUs = 0L
            playbackClockUs += flushTimeUs

            val worker = workers[currentDecoderIndex]
            messageHandler.flushDeferred(worker)
            clock.enqueue(PlayState.LOADING)

            prefetchWorkers()
        } else {
            pausedAtUs = SystemClock.uptimeMillis() * 1000
            clock.enqueue(PlayState.IDLE)
        }
    }

    /**
     * Seeks to positionMs within videoItems[index], clamped to its play range, e.g. 7000 with a
     * range of 1000..5000 becomes 5000. Invalid indices or an empty worker list are ignored.
     */
    internal fun seekToVideo(index: Int, positionMs: Long) {
        if (index < 0 || index >= videoItems.size || workers.isEmpty()) return

        val clampedMs = positionMs.coerceIn(videoItems[index].playFromMs, videoItems[index].playToMs)

        seekPending = true

        // With a single item there is no other slot to switch to, so that item is seeked in place.
        val hasSameRange = videoItems.size == 1 && currentDecoderIndex in workers.indices
        val switchSlot = if (currentDecoderIndex != index && !hasSameRange) {
            currentDecoderIndex = index
            true
        } else {
            false
        }

        // Switching slots: the new current worker seeks, other workers already running in
        // decoderPool are finished and tracked in pendingWorkers, and the rest just rewind to
        // their start.
        if (switchSlot) {
            val activeWorker = workers[currentDecoderIndex]
            // seekPositionUs blocks this slot's frames until its SeekPerformed confirms the new
            // position; pendingSeekUs -1 re-anchors the clock on the first frame after that.
            seekPositionUs = clampedMs * 1000L
            activeWorker.decoder.seekTo(clampedMs * 1000L)
            activeWorker.lastTimestampUs = clampedMs * 1000L

            releaseMessages(activeWorker)
            pendingSeekUs = -1L
            firstFrame = true

            val submittedIds = decoderPool.priorityByWorker.keys.toSet()
            val remaining = workers - activeWorker
            val allWorkers = remaining.groupBy { worker -> worker.workerId in submittedIds }
            val toSubmit = allWorkers[true].orEmpty()
            val toSeek = allWorkers[false].orEmpty()

            for (worker in toSeek) {
                worker.decoder.seekTo(worker.videoRange.playFromMs * 1000L)
                worker.lastTimestampUs = worker.videoRange.playFromMs * 1000L
            }

            pendingWorkers = toSubmit

            for (worker in toSubmit) {
                finishWorker(worker)
            }
        } else {
            // Same slot: every other worker rewinds to its start and drops its queued frames, and
            // the current worker is submitted in case it is not already running.
            val activeWorker = workers[currentDecoderIndex]
            seekPositionUs = clampedMs * 1000L
            activeWorker.decoder.seekTo(clampedMs * 1000L)
            activeWorker.lastTimestampUs = clampedMs * 1000L

            releaseMessages(activeWorker)
            pendingSeekUs = -1L
            firstFrame = true

            val remaining = workers - activeWorker

            for (worker in remaining) {
                worker.decoder.seekTo(worker.videoRange.playFromMs * 1000L)
                worker.lastTimestampUs = worker.videoRange.playFromMs * 1000L
                releaseMessages(worker)
            }

            decoderPool.submitWorker(activeWorker.workerId, activeWorker)
        }

        syncClock.enqueue(PlayState.LOADING)
    }

    /**
     * The parameter shadows the workers field. Workers not running in decoderPool are disposed at
     * once; running ones are finished and kept in submittedWorkers until their End or Error
     * arrives.
     */
    internal fun updateSubmittedWorkers(workers: Iterable<VideoDecoderWorker>) {
        val submittedIds = decoderPool.priorityByWorker.keys.toSet()
        val workersById = workers.groupBy { worker -> worker.workerId in submittedIds }
        val submitted = workersById[true].orEmpty()
        for (worker in workersById[false].orEmpty()) {
            disposeWorker(worker)
        }
        submittedWorkers = submitted
        for (worker in submitted) {
            finishWorker(worker)
        }
    }

    /**
     * Receives a SourceError when a current-slot worker fails and its callback is not ready.
     */
    interface PlaybackErrorListener {
        fun onError(error: EffectError.CodedError.SourceError)
    }
}

/*
 * Tracks playback of the selected video part against a PlaybackClock and signals changes through
 * named events. Assigning video moves this listener from the old part to the new one. It then sets
 * the clock's range from the part, or from TrimSettings when the new value is null. Seeking,
 * starting and stopping set their flags first and call syncTime, which lets the clock run or
 * pauses it, before the matching event is dispatched. Duration is read lazily from LoadState's
 * video source and cached once known.
 */
package ly.img.android.pesdk.backend.model.state

import kotlin.concurrent.read
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.PlaybackClock
import media.VideoPart
import media.VideoPartListener

/**
 * The [VideoState] holds the runtime playback information of the selected video.
 */
open class VideoState : ImglyState(),
    VideoPartListener {

    private val loadState by lazy { getStateModel(LoadState::class.java) }

    val trimSettings by lazy { getStateModel(
        TrimSettings::class.java) }

    val timeline = PlaybackClock()

    var video: VideoPart? = null
        set(value) {
            // Only a changed part is processed; reassigning the same part dispatches no
            // VIDEO_SELECTED event.
            if (field != value) {
                field?.removeListener(this)

                field = value

                timeline.also { timeline ->
                    value?.also {
                        // register listener only when we have a real video
                        it.addListener(this)
                        onPartUpdated(it)

                        // A running clock restarts from 0, while a stopped one is placed at the
                        // part's start time.
                        if (timeline.isRunning) {
                            timeline.reset(0L)
                        } else {
                            timeline.reset(it.startTime())
                        }
                    } ?: kotlin.run {
                        // Set the duration to -1
                        partDurationInNano = -1
                        // With no part the duration is -1, so a later initTrimRange call applies
                        // the trim range again.
                        timeline.setRange(trimSettings.clampedStartTime, trimSettings.validStartTime)
                        timeline.reset(0L)
                    }
                }

                dispatchEvent("VideoState.VIDEO_SELECTED", false)
            }
        }

    var timeOffsetInNano = 0L

    /**
     * Bound reference to the clock's getTime, read by time on each access.
     */
    private val timeProperty = timeline::getTime

    var partDurationInNano = 0L

    /**
     * Returns the playback time in nanoseconds.
     */
    val time: Long
        get() = timeProperty()

    /**
     * Every assignment, even of the same value, resets the clock to that time and dispatches
     * REQUEST_SEEK.
     */
    var seekTimeInNano: Long = -1L
        set(value) {
            field = value
            timeline.reset(value)
            dispatchEvent("VideoState.REQUEST_SEEK", false)
        }

    var seekAccurate = false

    var playbackAllowed = true

    /**
     * Set isPlaying to true if the video should be played else it should be stopped at the
     * current position.
     */
    var isPlaying = true

    val isPlayingNow: Boolean
        get() = isPlaying

    var isSeeking = false

    @Volatile
    var isSeekReady = true

    /**
     * A value of -1 means not yet known: the getter retries the fetch on each read until the
     * source yields a duration, then caches it.
     */
    var durationInNano: Long = -1L
        get() {
            if (field == -1L) {
                field = loadState.videoSource?.fetchFormatInfo()?.durationInNano ?: -1L
            }
            return field
        }

    /**
     * For example, a clamped start of 2_000_000_000 and an offset of 500_000_000 give
     * 2_500_000_000.
     */
    val framePresentationTimeInNano: Long
        get() = trimSettings.clampedStartTime + timeOffsetInNano

    init {
        this::durationInNano
        this::framePresentationTimeInNano
        this::seekTimeInNano
    }

    /**
     * When playing, this either stops playback, which dispatches VIDEO_STOP, or only pauses the
     * clock at its current time while isPlaying stays true.
     */
    fun seekStart(stopPlayback: Boolean, accurate: Boolean) {
        if (isPlayingNow) {
            if (stopPlayback) {
                stopVideo()
            } else {
                timeline.pause(timeline.time)
            }
        }
        isSeeking = true
        seekAccurate = accurate
        dispatchEvent("VideoState.SEEK_START", false)
    }

    fun startVideo() {
        isPlaying = true
        syncTime()
        dispatchEvent("VideoState.VIDEO_START", false)
    }

    fun stopVideo() {
        isPlaying = false
        syncTime()
        dispatchEvent("VideoState.VIDEO_STOP", false)
    }

    /**
     * The clock runs only while playing and not seeking. On restart its start time becomes
     * startTime minus offset, read together under the clock's read lock.
     */
    fun syncTime() {
        timeline.run {
            if (isPlayingNow && !isSeeking) {
                if (!isRunning) {
                    setStartTime(lock.read { startTime - offset })
                    isRunning = true
                }
            } else {
                pause(time)
            }
        }
    }

    override fun onPartUpdated(part: VideoPart) {
        video?.also {
            val start = it.startTime()
            val duration = it.duration()
            partDurationInNano = duration
            timeline.setRange(start, duration)
        }
    }

    /**
     * Does nothing once a part has reported a positive duration, so the part's own range is not
     * overwritten.
     */
    fun initTrimRange() {
        if (partDurationInNano > 0) return
        timeline.setRange(trimSettings.clampedStartTime, trimSettings.validStartTime)
    }

    companion object {
        @JvmStatic
        fun VideoState.resetTime() {
            if (isPlayingNow) {
                timeline.setStartTime(0L)
                timeline.isRunning = true
            } else {
                timeline.pause(0L)
            }
        }

    }

}

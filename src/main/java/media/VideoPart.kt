package media

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * One video of a composition: its source, the part of it that is kept (in nanoseconds of the
 * source; an end of -1 keeps it to its end) and where that part starts in the composition. Its
 * listeners hear of each change.
 */
class VideoPart(val videoSource: VideoSource) {
    constructor(uri: Uri) : this(VideoSource.create(uri))

    private val listeners = ArrayList<VideoPartListener>()

    var trimStartInNanoseconds = 0L
        set(value) {
            field = value
            notifyListeners()
        }

    var trimEndInNanoseconds = -1L
        set(value) {
            field = value
            notifyListeners()
        }

    /** Set by the composition when the parts before this one change. */
    var presentationStartInNanoseconds = 0L
        set(value) {
            field = value
            notifyListeners()
        }

    /** The length of the kept part; -1 while the source's length is unknown. */
    val durationInNanoseconds: Long
        get() {
            val end = trimEndInNanoseconds.takeIf { it >= 0 }
                ?: videoSource.fetchFormatInfo()?.durationInNano
                ?: return -1L
            return end - trimStartInNanoseconds
        }

    /** Where the kept part ends in the composition; -1 while its length is unknown. */
    val presentationEndInNanoseconds: Long
        get() = durationInNanoseconds.let { if (it < 0) -1L else presentationStartInNanoseconds + it }

    /**
     * The time of the source that plays at the time of the composition; with [clampToPart], kept
     * within the kept part.
     */
    fun toSourceTime(presentationTime: Long, clampToPart: Boolean): Long {
        val time = presentationTime - presentationStartInNanoseconds + trimStartInNanoseconds
        return if (clampToPart && durationInNanoseconds >= 0) {
            time.coerceIn(trimStartInNanoseconds, trimStartInNanoseconds + durationInNanoseconds)
        } else time
    }

    /** The time of the composition at which the time of the source plays. */
    fun toPresentationTime(sourceTime: Long): Long = sourceTime - trimStartInNanoseconds + presentationStartInNanoseconds

    fun startTime() = presentationStartInNanoseconds

    fun duration() = durationInNanoseconds

    fun addListener(listener: VideoPartListener) {
        synchronized(listeners) { if (listener !in listeners) listeners.add(listener) }
    }

    fun removeListener(listener: VideoPartListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun notifyListeners() {
        synchronized(listeners) { listeners.toList() }.forEach { it.onPartUpdated(this) }
    }
}

/** Told when a [VideoPart]'s trim or place changes. */
interface VideoPartListener {
    fun onPartUpdated(part: VideoPart)
}

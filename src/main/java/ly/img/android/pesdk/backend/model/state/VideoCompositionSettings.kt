package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import media.VideoPart

/**
 * The video composition: the videos of the video editor in the order they play, each one a
 * [VideoPart]. Each part starts in the composition where the one before it ends. Readers and
 * writers of [videoList] hold [lock]; a change raises VIDEO_LIST_CHANGED.
 */
open class VideoCompositionSettings : ImglySettings {

    constructor() : this(null)

    constructor(parcel: Parcel?) : super(parcel)

    val lock = ReentrantReadWriteLock(true)

    val videoList: MutableList<VideoPart> = ArrayList()

    /**
     * The part that plays at the time of the composition, or the one [offset] places after it; null
     * where there is none. With [useTrimmed], each part spans its kept length (as it plays), else
     * its source's whole length.
     */
    fun getVideoPartAt(time: Long, offset: Int, useTrimmed: Boolean): VideoPart? = lock.read {
        var start = 0L
        val index = videoList.indexOfFirst { part ->
            val length = if (useTrimmed) part.durationInNanoseconds else part.videoSource.fetchFormatInfo()?.durationInNano ?: -1L
            (time >= start && time < start + length).also { start += length.coerceAtLeast(0L) }
        }
        if (index < 0) null else videoList.getOrNull(index + offset)
    }

    /** Holds the list for a caller that reads and changes it over several steps; [unlock] ends it. */
    fun lock() = lock.writeLock().lock()

    fun unlock() = lock.writeLock().unlock()

    /** Adds the video at the end of the composition. */
    fun addSource(part: VideoPart) {
        lock.write {
            videoList.add(part)
            updatePresentationTimes()
        }
        dispatchEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED", false)
    }

    /** Moves a video of the composition to the given place. */
    fun moveVideo(part: VideoPart, position: Int) {
        lock.write {
            videoList.remove(part)
            videoList.add(position, part)
            updatePresentationTimes()
        }
        dispatchEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED", false)
    }

    /** After a change made to [videoList] by hand, asks once for the parts to be placed again. */
    fun addNewSingleRequest() = lock.write { updatePresentationTimes() }

    /** Each part starts where the one before it ends. */
    private fun updatePresentationTimes() {
        var start = 0L
        for (part in videoList) {
            part.presentationStartInNanoseconds = start
            start += part.durationInNanoseconds.coerceAtLeast(0L)
        }
    }

    override fun hasDirtyProperties(): Boolean = lock.read { videoList.isNotEmpty() }

    /** The history keeps the order of the parts. */
    override fun createSaveState(): Any? = lock.read { ArrayList(videoList) }

    override fun restoreState(state: Any?) {
        lock.write {
            videoList.clear()
            videoList.addAll((state as List<*>).filterIsInstance<VideoPart>())
            updatePresentationTimes()
        }
        dispatchEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED", true)
    }

    @Throws(CloneNotSupportedException::class)
    final override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoCompositionSettings> = object : Parcelable.Creator<VideoCompositionSettings> {
            override fun createFromParcel(source: Parcel) = VideoCompositionSettings(source)
            override fun newArray(size: Int): Array<VideoCompositionSettings?> = arrayOfNulls(size)
        }
    }
}

package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import editor.Feature
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Settings of the audio overlay tool, the music laid under a video.
 */
open class AudioOverlaySettings : ImglySettings {

    constructor() : this(null)

    constructor(parcel: Parcel?) : super(parcel)

    /** The track laid under the video; null when there is none. */
    var audioTrack: AudioTrackAsset? by SettingsDelegate(
        null, AudioTrackAsset::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("AudioOverlaySettings.AUDIO_TRACK"), null, null, null, null, null
    )

    /** Where in the track the video starts, in nanoseconds. */
    var timeOffset: Long by SettingsDelegate(
        0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("AudioOverlaySettings.TIME_OFFSET"), null, null, null, null, null
    )

    /** The track's volume, from -1 to 1. */
    var volume: Float by SettingsDelegate(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("AudioOverlaySettings.VOLUME"), null, null, null, null, null
    )

    /** The track that plays under the video, or null. */
    fun getActiveTrack(): AudioTrackAsset? = audioTrack

    final override fun allowsEditing() = hasFeature(Feature.AUDIO)

    @Throws(CloneNotSupportedException::class)
    final override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioOverlaySettings> = object : Parcelable.Creator<AudioOverlaySettings> {
            override fun createFromParcel(source: Parcel) = AudioOverlaySettings(source)
            override fun newArray(size: Int): Array<AudioOverlaySettings?> = arrayOfNulls(size)
        }
    }
}

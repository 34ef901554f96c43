package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import editor.Feature
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Settings of the audio overlay tool, the music laid under a video.
 */
open class AudioOverlaySettings : ImglySettings {

    constructor() : this(null)

    constructor(parcel: Parcel?) : super(parcel)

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

/*
 * Describes a video clip entry in a panel list, holding its video source and drawn with the video
 * clip layout. The source is parceled after the base fields.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import java.util.UUID

class VideoClipItem : PanelItem {
    val videoSource: VideoSource

    /**
     * A null identifier becomes a random UUID string, and a null image source is replaced by one
     * made from the video itself, so the base item always gets both.
     */
    constructor(identifier: String?, videoSource: VideoSource, source: ImageSource?) : super(
        identifier ?: UUID.randomUUID().toString(), null, source ?: ImageSource.create(videoSource)
    ) {
        this.videoSource = videoSource
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(videoSource, flags)
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Throws NullPointerException if the parcel holds null at this position. writeToParcel
        // always writes the non-null videoSource.
        videoSource = parcel.readParcelable(VideoSource::class.java.classLoader)!!
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getLayout(): Int = R.layout.imgly_list_item_video_clip

    override fun isSelectable(): Boolean = true

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoClipItem> = object : Parcelable.Creator<VideoClipItem> {
            override fun createFromParcel(source: Parcel): VideoClipItem {
                return VideoClipItem(source)
            }

            override fun newArray(size: Int): Array<VideoClipItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

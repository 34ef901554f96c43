/*
 * Represents a single audio track entry in a panel list. It is built from an identifier and an
 * image source with no name, and is drawn by AudioTrackViewHolder with the audio track layout.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.viewholder.AudioTrackViewHolder

class AudioTrackItem : PanelItem {
    constructor(identifier: String?, titleRes: ImageSource?) : super(identifier, null, titleRes) {}

    /**
     * Adds nothing of its own to the parcel, so the Parcel constructor only needs the base fields
     * and the two stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    constructor(parcel: Parcel) : super(parcel)
    override fun describeContents(): Int {
        return 0
    }

    override fun getLayout(): Int = R.layout.imgly_list_item_audio_track

    override fun getViewHolderClass(): Class<AudioTrackViewHolder> = AudioTrackViewHolder::class.java

    override fun isSelectable(): Boolean = true

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioTrackItem> = object : Parcelable.Creator<AudioTrackItem> {
            override fun createFromParcel(source: Parcel): AudioTrackItem {
                return AudioTrackItem(source)
            }

            override fun newArray(size: Int): Array<AudioTrackItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

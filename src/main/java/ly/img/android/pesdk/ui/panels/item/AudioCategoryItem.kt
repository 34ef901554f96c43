/*
 * Describes one audio category in a panel list. It carries a list of audio track items and picks
 * one of two list-item layouts depending on which constructor built it. Both the tracks and the
 * layout round-trip through a Parcel, and writing and reading must keep the same order: base
 * fields, then the track list, then the layout id.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import app.asset.Asset
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig.AssetMap
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList as AudioCategorySource

class AudioCategoryItem : PanelItem {
    /**
     * Filled once in a constructor. equals compares this list and hashCode is built from it alone,
     * so two categories that are equal by equals always hash alike.
     */
    val tracks: AudioCategorySource<AudioTrackItem>

    constructor(
        identifier: String?,
        nameRes: String?,
        source: ImageSource?,
        list: ArrayList<AudioTrackItem>
    ) : super(identifier, nameRes, source) {
        tracks = AudioCategorySource(0)
        tracks.addAll(list)
        // A category given its own image source uses the plain category layout. The other
        // constructor picks the icon layout instead.
        layoutRes = R.layout.imgly_list_item_audio_category
    }

    val layoutRes: Int

    override fun getLayout(): Int = layoutRes

    /**
     * Without an image source, the shared audio category icon becomes the thumbnail.
     */
    constructor(identifier: String?, nameRes: String?, items: ArrayList<AudioTrackItem>) : super(
        identifier, nameRes, ImageSource.create(R.drawable.imgly_icon_audio_category)
    ) {
        tracks = AudioCategorySource(0)
        tracks.addAll(items)
        layoutRes = R.layout.imgly_list_item_audio_category_icon
    }

    constructor(parcel: Parcel) : super(parcel) {
        tracks = AudioCategorySource.readList(parcel, AudioTrackItem::class.java.classLoader)
        // Read back so a restored item keeps whichever layout its constructor chose, rather than
        // falling to a default.
        layoutRes = parcel.readInt()
    }

    override fun <T : Asset> getAsset(factory: AssetMap<T>): T? {
        return super.getAsset(factory)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeList(tracks)
        dest.writeInt(layoutRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two categories match when both identifier and track list are equal. Name and image source
     * are not compared.
     */
    override fun equals(o: Any?): Boolean {
        return if (o is AudioCategoryItem) {
            identifier == o.identifier && tracks == o.tracks
        } else false
    }

    override fun hashCode(): Int {
        return tracks.hashCode()
    }

    override fun isSelectable(): Boolean = true

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioCategoryItem> = object : Parcelable.Creator<AudioCategoryItem> {
            override fun createFromParcel(source: Parcel): AudioCategoryItem {
                return AudioCategoryItem(source)
            }

            override fun newArray(size: Int): Array<AudioCategoryItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

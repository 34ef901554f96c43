/*
 * Groups video clip items into a selectable category entry. It holds the clips in a
 * DataSourceIdItemList and a layout resource chosen at construction. An entry built with a preview
 * image uses the category layout, while one built without it gets a fixed category icon and the
 * icon layout. Equality needs the same identifier and clip list, and hashCode hashes the clip list
 * alone, which keeps equal entries at equal hashes.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.LayoutRes
import app.asset.Asset
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig.AssetMap
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

class VideoClipCategoryItem : PanelItem {

    val categoryElements: DataSourceIdItemList<VideoClipItem>

    @LayoutRes
    val layoutRes: Int

    constructor(title: String, identifier: String, previewImageRes: ImageSource?, clipItems: ArrayList<VideoClipItem>) : super(title, identifier, previewImageRes) {
        this.categoryElements = DataSourceIdItemList(0)
        this.categoryElements.addAll(clipItems)
        layoutRes = R.layout.imgly_list_item_video_clip_category
    }

    constructor(title: String, identifier: String, clipItems: ArrayList<VideoClipItem>) : super(title, identifier, ImageSource.create(R.drawable.imgly_icon_video_category)) {
        this.categoryElements = DataSourceIdItemList(0)
        this.categoryElements.addAll(clipItems)
        layoutRes = R.layout.imgly_list_item_video_clip_category_icon
    }

    /**
     * Read order must mirror writeToParcel: base fields, then the clip list, then the layout.
     */
    constructor(source: Parcel) : super(source) {
        // Uses VideoClipItem's class loader so the parceled list elements can be recreated.
        categoryElements = DataSourceIdItemList.readList(source, VideoClipItem::class.java.classLoader)
        layoutRes = source.readInt()
    }

    /**
     * Only delegates to the base lookup; the category adds no asset of its own.
     */
    override fun <T : Asset> getAsset(aspectMap: AssetMap<T>): T? {
        return super.getAsset(aspectMap)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeList(categoryElements)
        dest.writeInt(layoutRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Entries with the same identifier but different clips are unequal.
        return (other is VideoClipCategoryItem && this.identifier == other.identifier && this.categoryElements == other.categoryElements)
    }

    /**
     * Leaves the identifier out, which stays consistent with equals because equal entries always
     * share the clip list.
     */
    override fun hashCode(): Int = categoryElements.hashCode()

    @LayoutRes
    override fun getLayout(): Int = layoutRes

    override fun isSelectable(): Boolean = true

    @Suppress("UNUSED")
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoClipCategoryItem> {
            override fun createFromParcel(source: Parcel): VideoClipCategoryItem {
                return VideoClipCategoryItem(source)
            }

            override fun newArray(size: Int): Array<VideoClipCategoryItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}

/*
 * Combines several crop aspects into one list entry that shows one of them at a time, picked by
 * currentIndex. The asset, name and id are all read from the aspect at that index. getIds exposes
 * every aspect id, and addId moves the selection to the aspect with a matching id. Only the aspect
 * list is parceled after the base fields; currentIndex is not written, so a restored item starts
 * at the first aspect.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import app.asset.Asset
import asset.AspectAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import com.misavia.learning.R
import ly.img.android.pesdk.ui.viewholder.CropViewHolder
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

class ToggleAspectItem : CropItem, HasIds<CropItem> {
    internal var currentIndex = 0
    val items: List<CropItem>

    /**
     * Built on first use from items; if two aspects share an id, the later index wins, so ids a,
     * b, a map a to 2.
     */
    private val idIndexMap: HashMap<String, Int> by lazy {
        kotlin.collections.HashMap<String, Int>(items.size).also {
            items.forEachIndexed { index, item ->
                it[item.id] = index
            }
        }
    }

    /**
     * Needs at least one aspect, because aspects[0] supplies the base id and an empty call would
     * throw.
     */
    constructor(vararg aspects: CropItem) : super(aspects[0].id) {
        items = aspects.toList()
    }

    constructor(parcel: Parcel) : super(parcel) {
        items = DataSourceIdItemList.readList(parcel, CropItem::class.java.classLoader)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = ToggleAspectItemCreator()
    }

    override fun <T : Asset> getAsset(aspectMap: AssetConfig.AssetMap<T>): T? {
        return items[currentIndex].getAsset(aspectMap)
    }

    override fun getLayout(): Int = R.layout.imgly_list_item_crop_toggle

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        if (!super.equals(other)) return false

        other as ToggleAspectItem

        // currentIndex is not compared, so two toggles over the same aspects are equal whichever
        // aspect they show.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

    @Suppress("UsePropertyAccessSyntax")
    override fun resolveName(cropAspectMap: AssetConfig.AssetMap<AspectAsset>): String? {
        // Fills a missing name from the asset's size, so width 16 and height 9 give "16 : 9". The
        // name is stored on the current aspect, so later calls reuse it.
        if (getName() == null) {
            val item = getAsset(cropAspectMap)
            if (item != null) {
                items[currentIndex].setName("${item.width} : ${item.height}")
            }
        }
        return getName()
    }

    override fun getName(): String? = items[currentIndex].name

    override fun getViewHolderClass() = CropViewHolder::class.java

    override fun isSelectable(): Boolean = true

    override fun getIds(): Set<String> {
        return idIndexMap.keys
    }

    // Selects the item with the given id; an unknown id keeps the current selection.
    override fun addId(id: String) {
        currentIndex = idIndexMap[id] ?: currentIndex
    }

    override fun getId(): String {
        return items[currentIndex].id
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ToggleAspectItemCreator : Parcelable.Creator<ToggleAspectItem> {
        override fun createFromParcel(parcel: Parcel): ToggleAspectItem {
            return ToggleAspectItem(parcel)
        }

        override fun newArray(size: Int): Array<ToggleAspectItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * A non-selectable blank list item whose width in pixels is its size scaled by screen density,
 * used to pad and align rows of thumbnails. ItemListBuilder flattens several rows into one list,
 * inserting these spacers so shorter rows line up, with a SpaceFillItem between rows. Equality is
 * identity, so every spacer counts as distinct even when sizes match.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import core.AppContext
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder
import ly.img.android.pesdk.utils.DataSourceArrayList
import kotlin.math.max
import kotlin.math.roundToInt

open class SpacerItem : BaseOption {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpacerItem> = object : Parcelable.Creator<SpacerItem> {
            override fun createFromParcel(source: Parcel): SpacerItem? {
                return SpacerItem(source)
            }

            override fun newArray(size: Int): Array<SpacerItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    var size = 1
    /**
     * Taken from the app resources when built and again when restored, never from the parcel, so a
     * restored item uses the current density.
     */
    val density: Float

    constructor(size: Int) : super() {
        density = AppContext.resources.getDisplayMetrics().density
        this.size = size
    }

    override fun hashCode(): Int {
        var result = size
        result = 31 * result + density.hashCode()
        return result
    }

    /**
     * Final, so subclasses cannot add fields to the parcel. Only size follows the base fields.
     */
    final override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(size)
    }

    constructor(parcel: Parcel) : super(parcel) {
        density = AppContext.resources.getDisplayMetrics().density
        size = parcel.readInt()
    }

    /**
     * For example, size 48 at density 2.75 gives 132 pixels.
     */
    open val spacePixels: Int
        get() = (size * density).roundToInt()

    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun getLayout(): Int = R.layout.imgly_list_item_space

    override fun getViewHolderClass(): Class<out ItemAdapter.ItemViewHolder<*, *>> = SpaceFillViewHolder::class.java

    override fun isSelectable(): Boolean = false

    object ItemListBuilder {
        /**
         * Fills [list] with the items of all rows, padding shorter rows with spacers so they line up
         * and putting a [SpaceFillItem] between the rows.
         */
        fun fillWithSpacers(list: DataSourceArrayList<Any>, rows: List<List<ThumbnailItem?>>) {
            var maxCount = 0
            for (row in rows) {
                maxCount = max(maxCount, row.size)
            }
            // The middle row index is 1.0 for three rows and 0.5 for two, so with an even count no
            // row is the middle.
            val half = (rows.size - 1) / 2f
            list.clear()
            var i = 0
            for (row in rows) {
                // Each missing item is padded by 48. Rows before the middle get the padding after
                // their items, rows after it get it before, and the middle row gets half on each
                // side. With row sizes 4, 2, 3: row 0 gets none, row 1 gets 48 before and 48
                // after, and row 2 gets 48 before.
                var spacersCount = (maxCount - row.size) * 48
                if (spacersCount >= 1 && i.toFloat() == half) {
                    spacersCount /= 2
                    list.add(SpacerItem(spacersCount))
                } else if (i > half && spacersCount >= 1) {
                    list.add(SpacerItem(spacersCount))
                }
                for (item in row) {
                    if (item != null) {
                        list.add(item)
                    } else {
                        // A null slot keeps its place as a spacer of size 48.
                        list.add(SpacerItem(48))
                    }
                }
                if (spacersCount >= 1 && i.toFloat() == half) {
                    list.add(SpacerItem(spacersCount))
                } else if (i < half && spacersCount >= 1) {
                    list.add(SpacerItem(spacersCount))
                }
                if (i < rows.size - 1) {
                    list.add(SpaceFillItem())
                }
                i++
            }
        }
    }
}

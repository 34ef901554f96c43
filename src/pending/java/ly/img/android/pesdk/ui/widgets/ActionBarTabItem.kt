/*
 * A list item that holds only a tab name, is shown with the action bar tab layout and is always
 * selectable. Its equality, hashing and parceling all depend on that name.
 */
package ly.img.android.pesdk.ui.widgets

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.ui.panels.item.b_2

/**
 * This [ActionBarTabItem] contains a String as name and is shown with the
 * action bar tab layout.
 *
 */
class ActionBarTabItem(name: String) : b_2(name) {
    override fun getLayout(): Int = R.layout.imgly_widget_actionbar_tab

    /**
     * Item is selectable always
     */
    override fun isSelectable(): Boolean {
        return true
    }

    override fun equals(other: Any?): Boolean {
        // Tabs with the same name are equal, which matches hashCode below. hashCode uses the
        // name's hash, or 0 when the name is null.
        return name == (other as? ActionBarTabItem)?.name
    }

    override fun hashCode(): Int {
        return name?.hashCode() ?: 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = ActionBarTabItemCreator()
    }

    class ActionBarTabItemCreator : Parcelable.Creator<ActionBarTabItem> {
        override fun createFromParcel(parcel: Parcel): ActionBarTabItem {
            // Only the name is written, so only the name comes back; a null string read from the
            // parcel becomes an empty name.
            return ActionBarTabItem(parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<ActionBarTabItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes a quick-option entry in a panel list. It holds an enabled flag and a layout resource,
 * reports that layout and never counts as selectable. When bound, onBind lets the base bind first,
 * then makes the view unfocusable and applies the enabled flag to it. Both fields are appended to
 * the parcel after the base fields and read back in that order.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import viewutils.withView

open class QuickOptionItem3 : BaseOption {
    /**
     * A mutable field exposed directly to Java, so a change shows up on the next onBind.
     */
    @JvmField
    var enabled: Boolean = true

    @LayoutRes
    val layoutRes: Int

    @Suppress("UsePropertyAccessSyntax")
    override fun onBind(item: View) {
        super.onBind(item)
        // Runs after super.onBind, so these two settings override whatever the base bind left on
        // the view.
        item.withView {
            it.setFocusable(false)
            it.setEnabled(enabled)
        }

    }

    constructor(titleRes: Int, iconRes: Int) : super(titleRes, ImageSource.create(iconRes)) {
        enabled = false
        layoutRes = R.layout.imgly_list_item_quick_option
    }

    // The overlay is always the to-front icon.
    constructor(titleRes: Int, iconRes: Int, @DrawableRes overlayDrawable: Int) : super(titleRes, iconRes, ImageSource.create(R.drawable.imgly_icon_to_front)) {
        layoutRes = R.layout.imgly_list_item_quick_option
    }

    constructor(titleRes: Int, iconRes: Int, overlay: ImageSource?) : super(titleRes, iconRes, overlay) {
        layoutRes = R.layout.imgly_list_item_quick_option
    }

    constructor(titleRes: Int, iconRes: Int, overlay: ImageSource?, enabled: Boolean, @LayoutRes layoutRes: Int) : super(titleRes, iconRes, overlay) {
        this.enabled = enabled
        this.layoutRes = layoutRes
    }

    constructor(parcel: Parcel) : super(parcel) {
        // writeToParcel stores this flag as 1 or 0, and any other int reads back as false.
        enabled = parcel.readInt() == 1
        layoutRes = parcel.readInt()
    }

    /**
     * Final, so subclasses such as DisabledQuickOptionItem keep the layout chosen by the
     * constructor.
     */
    final override fun getLayout(): Int = layoutRes
    final override fun isSelectable(): Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeInt(layoutRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuickOptionItem3> = object : Parcelable.Creator<QuickOptionItem3> {
            override fun createFromParcel(parcel: Parcel): QuickOptionItem3 {
                return QuickOptionItem3(parcel)
            }

            override fun newArray(size: Int): Array<QuickOptionItem3?> {
                return arrayOfNulls(size)
            }
        }
    }
}

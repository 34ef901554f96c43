/*
 * Describes a panel list entry that points to a fragment class derived from the custom audio panel
 * fragment. It is drawn with the audio category icon layout and is always selectable.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import customaudio.AudioPanelFragment as CustomAudioFragment

class CustomAudioItem : PanelItem {
    val fragmentClass: Class<out CustomAudioFragment>

    override fun getLayout(): Int = R.layout.imgly_list_item_audio_category_icon

    override fun isSelectable(): Boolean = true

    constructor(parcel: Parcel) : super(parcel) {
        // The class object is carried as a Serializable value. It is read after the base fields
        // because writeToParcel writes it in that order.
        fragmentClass = parcel.readSerializable() as Class<out CustomAudioFragment>
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeSerializable(fragmentClass)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomAudioItem> =
            object : Parcelable.Creator<CustomAudioItem> {
                override fun createFromParcel(source: Parcel): CustomAudioItem {
                    return CustomAudioItem(source)
                }

                override fun newArray(size: Int): Array<CustomAudioItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

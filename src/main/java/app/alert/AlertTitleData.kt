/*
 * Holds the title text and an optional drawable id for the alert header, with value equality and
 * Parcel support so it can travel inside AlertParams. AlertParams calls writeToParcel and the
 * creator directly instead of writing a nested Parcelable. Both sides must therefore keep the same
 * order: string, then int.
 */
package app.alert

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

/**
 * Data for alert title.
 *
 * @property title Title text.
 * @property iconResId Icon resource id.
 */
class AlertTitleData(
    val title: String,
    @DrawableRes val iconResId: Int
) : Parcelable {

    override fun describeContents() = 0

    override fun toString() = "AlertDialogTitleData(title=$title, iconResId=$iconResId)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlertTitleData) return false
        if (title != other.title) return false
        if (iconResId != other.iconResId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + iconResId
        return result
    }

    /**
     * Because AlertParams calls this inline, these two values sit in the middle of its parcel with
     * no length or type marker.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeInt(iconResId)
    }

    class AlertTitleDataCreator : Parcelable.Creator<AlertTitleData> {
        override fun newArray(size: Int) = arrayOfNulls<AlertTitleData>(size)

        /**
         * The !! relies on writeToParcel having written a non-null title.
         */
        override fun createFromParcel(source: Parcel) = AlertTitleData(
            title = source.readString()!!,
            iconResId = source.readInt()
        )
    }

    companion object {
        /**
         * Parcelable creator instance for [AlertTitleData].
         */
        @JvmField
        val CREATOR = AlertTitleDataCreator()
    }
}

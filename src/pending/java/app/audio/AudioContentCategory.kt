/*
 * Describes a content category with its internal and remote ids, a type, optional drawable
 * resource ids for the icon and background, a title, an optional image URL and a flag called
 * others, and makes it Parcelable by hand. writeToParcel and AudioContentCategoryCreator read and
 * write the fields in the same order.
 */
package app.audio

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class AudioContentCategory(
    val internalId: String,
    val type: AudioContentCategoryType,
    val remoteId: Int,

    @DrawableRes val iconResId: Int?,
    val title: String,
    val imageUrl: String?,
    @DrawableRes val backgroundResId: Int?,
    val others: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.internalId)
        parcel.writeString(this.type.name)
        parcel.writeInt(this.remoteId)
        // Each nullable resource id is preceded by a 0/1 presence flag. With a null icon and a
        // background of 5, the output is 0, title, imageUrl, 1, 5.
        if (this.iconResId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.iconResId)
        }
        parcel.writeString(this.title)
        parcel.writeString(this.imageUrl)
        if (this.backgroundResId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.backgroundResId)
        }
        // The others flag is written as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (this.others) 1 else 0)
    }

    class AudioContentCategoryCreator : Parcelable.Creator<AudioContentCategory> {

        /**
         * Named arguments are evaluated in the order written, which matches writeToParcel.
         * internalId, the type name and title use !!, so a null read for any of them throws.
         */
        override fun createFromParcel(parcel: Parcel): AudioContentCategory = AudioContentCategory(
            internalId = parcel.readString()!!,
            type = AudioContentCategoryType.valueOf(parcel.readString()!!),
            remoteId = parcel.readInt(),
            iconResId = if (parcel.readInt() == 0) null else parcel.readInt(),
            title = parcel.readString()!!,
            imageUrl = parcel.readString(),
            backgroundResId = if (parcel.readInt() == 0) null else parcel.readInt(),
            others = parcel.readInt() != 0,
        )

        override fun newArray(size: Int): Array<AudioContentCategory?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AudioContentCategory> = AudioContentCategoryCreator()
    }
}

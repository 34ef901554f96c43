/*
 * Parcelable holder for a single color effect title, written and read as one string.
 */
package app.session.serialization

import android.os.Parcel
import android.os.Parcelable

internal data class SerializableColorV1Effect(val title : String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
    }

    class SerializableColorV1EffectCreator : Parcelable.Creator<SerializableColorV1Effect> {
        override fun createFromParcel(parcel: Parcel): SerializableColorV1Effect {
            // title is non-null, so the string read back from a parcel made by writeToParcel is
            // never null, and the assertion only throws for parcels written some other way.
            return SerializableColorV1Effect(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SerializableColorV1Effect?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<SerializableColorV1Effect> = SerializableColorV1EffectCreator()

    }
}

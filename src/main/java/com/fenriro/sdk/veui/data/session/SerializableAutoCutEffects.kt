/*
 * Carries an ordered list of timed effects across an Android Parcel: writeToParcel writes the
 * count and then each effect, and CREATOR reads that count back and rebuilds the same number of
 * effects in the same order.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SerializableAutoCutEffects(
    val effects: List<SerializableTimedEffect> = emptyList()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Size prefix followed by each effect
            writeInt(effects.size)
            for (effect in effects) {
                effect.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SerializableAutoCutEffects> {
        override fun createFromParcel(parcel: Parcel): SerializableAutoCutEffects {
            val size = parcel.readInt()
            val list = ArrayList<SerializableTimedEffect>(size)
            // Effects are read back to back with no separator, so this loop must stay in step with
            // the write loop; a count of zero gives an empty list.
            for (i in 0 until size) {
                list.add(SerializableTimedEffect.CREATOR.createFromParcel(parcel))
            }
            return SerializableAutoCutEffects(list)
        }

        override fun newArray(size: Int): Array<SerializableAutoCutEffects?> {
            return arrayOfNulls(size)
        }
    }
}

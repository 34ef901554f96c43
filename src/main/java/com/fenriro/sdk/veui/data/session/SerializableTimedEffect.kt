/*
 * Holds one effect placed on the timeline, with its start time, duration and descriptive fields,
 * and implements Parcelable by hand. writeToParcel and TimedEffectCreator.createFromParcel must
 * keep the same field order and types, because the parcel is read back by position.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class SerializableTimedEffect(
    val drawableClassName: String,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    val name: String,
    val uri: String,
    val timelineIndex: Int,
    val type: Int,
    val additionalInfo: String,
    val uuid: ParcelUuid
) : SerializableEffect, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(this.drawableClassName)
        out.writeLong(this.startOnTimelineMs)
        out.writeLong(this.effectDurationMs)
        out.writeString(this.name)
        out.writeString(this.uri)
        out.writeInt(this.timelineIndex)
        out.writeInt(this.type)
        out.writeString(this.additionalInfo)
        // The uuid is written last, which matches the final constructor argument read in
        // createFromParcel.
        out.writeParcelable(uuid, i)
    }

    class TimedEffectCreator : Parcelable.Creator<SerializableTimedEffect> {

        override fun createFromParcel(parcel: Parcel): SerializableTimedEffect {
            // The non-null assertions hold because writeToParcel only writes non-null string
            // fields. A parcel with a different layout throws here.
            return SerializableTimedEffect(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readParcelable<ParcelUuid>(SerializableTimedEffect::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SerializableTimedEffect?> {
            return Array(size) { null }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SerializableTimedEffect> =
            TimedEffectCreator()
    }
}

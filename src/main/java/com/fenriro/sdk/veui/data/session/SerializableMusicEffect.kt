/*
 * Holds one music effect's source, timing, volume and display data as an immutable value, and
 * converts it to and from an Android Parcel. writeToParcel writes all nineteen fields in a fixed
 * order, and the creator exposed as CREATOR reads them back in that same order. Any field that is
 * added, removed or reordered must change on both sides together. Only equalizerEffectFilter and
 * sourceArtist may be null.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import androidx.annotation.Keep
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

@Keep
data class SerializableMusicEffect(
    val uuid: ParcelUuid,
    val sourceUri: Uri,
    val playUri: Uri,
    val equalizerEffectFilter: String?,
    override val effectDurationMs: Long,
    val startOnSourceMs: Long,
    override val startOnTimelineMs: Long,
    val volume: Float,
    val timelineIndex: Int,
    val sourceTitle: String,
    val sourceDurationMs: Long,
    val type: MusicEffectType,
    val normalSpeedEffectDurationMs: Long,
    val initialUri: Uri,
    val sourceArtist: String? = null,
    val fadeEffect: FadeEffect,
    val coverUrl: String,
    val sourceTrackUrl: String,
    val subtitle: String
) : SerializableEffect, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel stores no field names, so values come back purely by position, and this sequence is
     * the contract that createFromParcel depends on.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uuid, flags)
        out.writeParcelable(sourceUri, flags)
        out.writeParcelable(playUri, flags)
        out.writeString(equalizerEffectFilter)
        out.writeLong(effectDurationMs)
        out.writeLong(startOnSourceMs)
        out.writeLong(startOnTimelineMs)
        out.writeFloat(volume)
        out.writeInt(timelineIndex)
        out.writeString(sourceTitle)
        out.writeLong(sourceDurationMs)
        // The enum is written as its constant name, so renaming a MusicEffectType constant makes
        // valueOf throw when reading data written under the old name.
        out.writeString(type.name)
        out.writeLong(normalSpeedEffectDurationMs)
        out.writeParcelable(initialUri, flags)
        // writeString accepts null and readString returns it, which is why this field and
        // equalizerEffectFilter are read without !!.
        out.writeString(sourceArtist)
        out.writeParcelable(fadeEffect, flags)
        out.writeString(coverUrl)
        out.writeString(sourceTrackUrl)
        out.writeString(subtitle)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SerializableMusicEffect> = SerializableMusicEffectCreator()
    }

    class SerializableMusicEffectCreator : Parcelable.Creator<SerializableMusicEffect> {
        /**
         * Each read mirrors one write in writeToParcel, and the !! calls turn a null in a non-null
         * field into a NullPointerException rather than a partly built object.
         */
        override fun createFromParcel(parcel: Parcel): SerializableMusicEffect {
            return SerializableMusicEffect(
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                MusicEffectType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SerializableMusicEffect?> {
            return arrayOfNulls(size)
        }

    }
}

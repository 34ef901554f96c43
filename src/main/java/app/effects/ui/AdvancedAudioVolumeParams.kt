/*
 * Carries the volume levels and availability flags of the original and additional audio tracks
 * through a Parcel. writeToParcel and createFromParcel must use the same field order: original
 * volume, original flag, additional volume, additional flag. Each Boolean is stored as an Int.
 */
package app.effects.ui

import android.os.Parcel
import android.os.Parcelable

data class AdvancedAudioVolumeParams(
    val originalVolume: Int,
    val additionalVolume: Int,
    val originalAvailable: Boolean,
    val additionalAvailable: Boolean,
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(originalVolume)
        writeInt(if (originalAvailable) 1 else 0)
        writeInt(additionalVolume)
        writeInt(if (additionalAvailable) 1 else 0)
    }

    /**
     * Combines the fields in the parcel order, turning each Boolean into 0 or 1 and multiplying by
     * 31, with Int overflow wrapping. For example, volumes 5 and 3 with both flags true give
     * 5*31+1=156, then 156*31+3=4839, then 4839*31+1=150010.
     */
    override fun hashCode(): Int {
        var result = originalVolume * 31 + (if (originalAvailable) 1 else 0)
        result = result * 31 + additionalVolume
        return result * 31 + (if (additionalAvailable) 1 else 0)
    }

    override fun toString(): String =
        "AdvancedAudioVolumeParams(originalVolume=$originalVolume, originalAvailable=$originalAvailable, " +
            "additionalVolume=$additionalVolume, additionalAvailable=$additionalAvailable)"

    object AdvancedAudioVolumeParamsCreator : Parcelable.Creator<AdvancedAudioVolumeParams> {

        override fun createFromParcel(source: Parcel): AdvancedAudioVolumeParams =
            with(source) {
                AdvancedAudioVolumeParams(
                    originalVolume = readInt(),
                    originalAvailable = readInt() != 0,
                    additionalVolume = readInt(),
                    additionalAvailable = readInt() != 0,
                )
            }

        override fun newArray(size: Int): Array<AdvancedAudioVolumeParams?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdvancedAudioVolumeParams> = AdvancedAudioVolumeParamsCreator
    }
}

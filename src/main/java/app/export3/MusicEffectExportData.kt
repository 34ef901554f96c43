/*
 * Parcelable carrier for a music effect's title, type and URI in the export bundle; writeToParcel
 * and createFromParcel handle the fields in the same order (title, type name, URI), so both sides
 * must change together.
 */
package app.export3

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

data class MusicEffectExportData(
    val title: String,
    val type: MusicEffectType,
    val uri: Uri
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(title)
        out.writeString(type.name)
        out.writeParcelable(uri, i)
    }

    companion object CREATOR : Parcelable.Creator<MusicEffectExportData> {
        override fun createFromParcel(parcel: Parcel): MusicEffectExportData {
            // The type is rebuilt with valueOf from its stored name, so a name missing from
            // MusicEffectType throws IllegalArgumentException.
            return MusicEffectExportData(parcel.readString()!!, MusicEffectType.valueOf(parcel.readString()!!), parcel.readParcelable(MusicEffectExportData::class.java.classLoader)!!)
        }

        override fun newArray(i: Int): Array<MusicEffectExportData?> {
            return arrayOfNulls(i)
        }
    }
}

/*
 * Bundles a video playlist, editor effects and optional aspect settings into one Parcelable
 * session snapshot. The parcel carries no field names, so writeToParcel and the creator must
 * handle the three parts in the same order.
 */
package app.session.serialization

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.ve.data.aspect.AspectSettings

internal data class EditorSessionV2(
    val playlist : SerializableVideoPlaylist,
    val editorEffectsParams : SerializableEditorEffects,
    val aspectSettings : AspectSettings?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        playlist.writeToParcel(out, flags)
        editorEffectsParams.writeToParcel(out, flags)
        // This part is written with its class name, so it may be null and any Parcelable
        // AspectSettings subtype can be read back. The first two parts are written inline, so they
        // are read through their own CREATORs.
        out.writeParcelable(aspectSettings, flags)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<EditorSessionV2> = EditorSessionV2Creator()
    }

    class EditorSessionV2Creator : Parcelable.Creator<EditorSessionV2> {
        override fun createFromParcel(parcel: Parcel): EditorSessionV2 {
            return EditorSessionV2(
                SerializableVideoPlaylist.CREATOR.createFromParcel(parcel),
                SerializableEditorEffects.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(EditorSessionV2::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<EditorSessionV2?> {
            return arrayOfNulls(size)
        }

    }
}

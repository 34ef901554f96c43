/*
 * Flattens the editor's effect state into a parcel and back: an optional color effect, two
 * volumes, three lists of effects and the autocut effects. The creator reads fields in exactly the
 * order writeToParcel writes them. Adding or reordering a field therefore means changing both
 * sides together.
 */
package app.session.serialization

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect

/**
 * Parcelable version of editor effects
 */
internal data class SerializableEditorEffects(
    val colorV1 : SerializableColorV1Effect?,
    val videoVolume : Float,
    val additionalSourceVolume : Float,
    val musics : List<SerializableMusicEffect>,
    val objects : List<SerializableObjectEffect>,
    val visuals : List<SerializableTimedEffect>,
    val autocut : SerializableAutoCutEffects,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // An int flag marks presence: 0 means no color effect, and 1 is followed by its title. For
        // example, colorV1 null and two musics give 0, the two volumes, 2, and then two music
        // records.
        if(colorV1 == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            colorV1.writeToParcel(out, flags)
        }
        out.writeFloat(videoVolume)
        out.writeFloat(additionalSourceVolume)
        // each list is written as its size followed by its items
        out.writeInt(musics.size)
        musics.forEach {
            it.writeToParcel(out, flags)
        }
        out.writeInt(objects.size)
        objects.forEach {
            // Objects are written with their class name, unlike musics and visuals. They are
            // therefore read back with readParcelable rather than a CREATOR, and mixing the two
            // styles breaks the stream.
            out.writeParcelable(it, flags)
        }
        out.writeInt(visuals.size)
        visuals.forEach {
            it.writeToParcel(out, flags)
        }
        autocut.writeToParcel(out, flags)
    }

    class SerializableEditorEffectsCreator : Parcelable.Creator<SerializableEditorEffects> {
        override fun createFromParcel(parcel: Parcel): SerializableEditorEffects {
            val colorEffect =
                if (parcel.readInt() == 0) null else SerializableColorV1Effect.CREATOR.createFromParcel(
                    parcel
                )
            val videoVolume = parcel.readFloat()
            val additionalSourceVolume = parcel.readFloat()
            // The stored count drives each list, and a count of 0 gives an empty list.
            val musics = (0 until parcel.readInt()).map {
                SerializableMusicEffect.CREATOR.createFromParcel(parcel)
            }
            val objects = (0 until parcel.readInt()).map {
                // The assertion holds for parcels from writeToParcel, since every written object
                // is non-null.
                parcel.readParcelable<SerializableObjectEffect>(SerializableEditorEffects::class.java.classLoader)!!
            }
            val visuals = (0 until parcel.readInt()).map {
                SerializableTimedEffect.CREATOR.createFromParcel(parcel)
            }
            val autocut = SerializableAutoCutEffects.CREATOR.createFromParcel(parcel)

            return SerializableEditorEffects(colorEffect,videoVolume,additionalSourceVolume, musics, objects, visuals, autocut)
        }

        override fun newArray(size: Int): Array<SerializableEditorEffects?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<SerializableEditorEffects> = SerializableEditorEffectsCreator()

    }
}

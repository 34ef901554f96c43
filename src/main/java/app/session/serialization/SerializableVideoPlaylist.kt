/*
 * Parcelable pair of video sources and transition names. The parcel holds the source count, then
 * the fields of each source, then the string list. The private constructor reads them back in that
 * same order.
 */
package app.session.serialization

import android.os.Parcel
import android.os.Parcelable

data class SerializableVideoPlaylist(
    val sources: List<SerializableVideoSource>,
    val transitions: List<String>
) : Parcelable {
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        mutableListOf<SerializableVideoSource>().also {
            // parcel.readInt() is evaluated once to build the range. For example, a count of 3
            // reads three sources before the transitions list.
            for (i in 0 until parcel.readInt()) {
                it.add(SerializableVideoSource.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.createStringArrayList() as List<String>
    )

    /**
     * Must stay in step with the private constructor. Reordering these writes on one side only
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sources.size)
        for (source in sources) {
            source.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(transitions)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Maps each source to a VideoRecordRange in list order and returns a new ArrayList.
     */
    fun toPlayerSources() = ArrayList(sources.map {
        it.toPlayerSource()
    })

    companion object CREATOR : Parcelable.Creator<SerializableVideoPlaylist> {
        override fun createFromParcel(parcel: Parcel) = SerializableVideoPlaylist(parcel)

        override fun newArray(size: Int): Array<SerializableVideoPlaylist?> = arrayOfNulls(size)
    }
}

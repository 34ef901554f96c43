/*
 * Pairs a URI with a StateSet and makes the pair Parcelable, so it can travel in a Bundle or
 * Intent. writeToParcel writes uri first and drawableState second. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so changing one order without the other
 * breaks unparceling.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.res.Resources
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import ui.state.StateSet

open class StateSource : Parcelable {
    @JvmField
    val uri: Uri
    @JvmField
    val drawableState: StateSet

    constructor(drawableState: StateSet, uri: Uri) {
        this.uri = uri
        this.drawableState = drawableState
    }

    constructor(drawableState: StateSet, resources: Resources?, resourceId: Int) :
            this(drawableState, Decoder.resourceToUri(resources, resourceId))

    /**
     * The !! casts make unparceling throw if either value was written as null.
     */
    constructor(parcel: Parcel) {
        this.uri =
            parcel.readParcelable<Parcelable?>(Uri::class.java.classLoader)!! as Uri
        drawableState = parcel.readParcelable<Parcelable?>(
            StateSet::class.java.classLoader
        )!! as StateSet
    }

    /**
     * Nothing written holds a file descriptor, so the content flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.uri, flags)
        dest.writeParcelable(drawableState, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StateSource> = object : Parcelable.Creator<StateSource> {
            override fun createFromParcel(source: Parcel): StateSource {
                return StateSource(source)
            }

            override fun newArray(size: Int): Array<StateSource?> {
                return arrayOfNulls(size)
            }
        }
    }
}

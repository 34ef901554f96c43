/*
 * Parcelable settings that clone and parcel like other ImglySettings but always report no dirty
 * properties. Both constructors run the same lookups. The Parcel constructor lets CREATOR rebuild
 * an instance, and describeContents returns 0 because no file descriptors are flattened into the
 * parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class EditorLoadSettings : ImglySettings {

    constructor() : super() {
        // Lazy lookups whose results are not kept
        lazy { getStateModel(LoadSettings::class.java) }
        lazy { getStateModel(LoadState::class.java) }
    }

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any {
        return super.clone()
    }

    /**
     * Fixed at false whatever has been set, so a caller asking whether these settings changed
     * always gets no.
     */
    final override fun hasDirtyProperties(): Boolean {
        return false
    }

    final override fun describeContents(): Int {
        return 0
    }

    /**
     * Restores from a parcel; the superclass reads the values, then the same lookups as the empty
     * constructor follow.
     */
    constructor(parcel: Parcel) : super(parcel) {
        // Lazy lookups whose results are not kept
        lazy { getStateModel(LoadSettings::class.java) }
        lazy { getStateModel(LoadState::class.java) }
    }

    companion object {
        init {
            ImageSource.create(R.drawable.imgly_filter_preview_photo)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<EditorLoadSettings?> =
            object : Parcelable.Creator<EditorLoadSettings?> {
                // Never returns null, although the Creator is typed with a nullable element.
                override fun createFromParcel(source: Parcel): EditorLoadSettings {
                    return EditorLoadSettings(source)
                }

                override fun newArray(size: Int): Array<EditorLoadSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

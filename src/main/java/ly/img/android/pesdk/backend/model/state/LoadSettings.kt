/*
 * Holds the editor's input Uri as a settings property, null until a source is set, and is
 * parcelable through CREATOR.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class LoadSettings : ImglySettings {

    /**
     * Read by LoadState.fetchSourceInfo; a null value makes that probe mark the source
     * UNSUPPORTED.
     */
    var source: Uri? by SettingsDelegate<Uri?>(null, Uri::class.java, RevertStrategy.PRIMITIVE, false, arrayOf("LoadSettings.SOURCE"), null, null, null, null, null)

    constructor() : super()
    @Suppress("unused")
    constructor(parcel: Parcel) : super(parcel)

    final override fun clone(): Any = super.clone()

    /**
     * Always reports no dirty properties, whatever source holds.
     */
    final override fun hasDirtyProperties(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoadSettings> = object : Parcelable.Creator<LoadSettings> {
            override fun createFromParcel(source: Parcel): LoadSettings = LoadSettings(source)

            override fun newArray(size: Int): Array<LoadSettings?> = arrayOfNulls(size)
        }
    }
}

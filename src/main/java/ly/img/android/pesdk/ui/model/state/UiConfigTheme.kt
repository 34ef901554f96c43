/*
 * Holds the UI theme resource setting, a single Int that starts at 0, and makes it parcelable
 * through CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Unlike the other configs shown, theme is delegated with RevertStrategy.NONE and false, and
 * isPersistable is not overridden here.
 */
open class UiConfigTheme : ImglySettings {

    /**
     * The resource theme that should be used.
     */
    val theme: Int by SettingsDelegate(
        0,
        Int::class.javaObjectType,
        RevertStrategy.NONE,
        false,
        arrayOf(),
        null, null, null, null, null
    )

    constructor() : super()

    /**
     * CREATOR uses this constructor to rebuild an instance from a Parcel.
     */
    constructor(parcel: Parcel) : super(parcel)

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigTheme> = object : Parcelable.Creator<UiConfigTheme> {
            override fun createFromParcel(source: Parcel): UiConfigTheme = UiConfigTheme(source)
            override fun newArray(size: Int): Array<UiConfigTheme?> = arrayOfNulls(size)
        }
    }
}

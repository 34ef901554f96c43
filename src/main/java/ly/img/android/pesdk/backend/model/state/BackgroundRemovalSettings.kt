package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.internal.PropertyReference1Impl
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Whether the image's background is removed, as the main menu's background removal action
 * toggles it.
 */
open class BackgroundRemovalSettings : ImglySettings {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    @JvmField
    val enabledDelegate = SettingsDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("BackgroundRemovalSettings.REMOVE_BACKGROUND"), null, null, null, null, null
    )
    var isEnabled: Boolean by enabledDelegate

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    companion object {
        /** The properties in the order of their delegates, for the delegates' getValue and setValue. */
        @JvmField
        val delegatedProperties = arrayOf(
            PropertyReference1Impl(BackgroundRemovalSettings::class.java, "isEnabled", "isEnabled()Z", 0)
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<BackgroundRemovalSettings> {
            override fun createFromParcel(source: Parcel) = BackgroundRemovalSettings(source)
            override fun newArray(size: Int): Array<BackgroundRemovalSettings?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds one integer setting, the crop mask radius, as parcelable editor settings whose value is
 * stored through a SettingsDelegate. Instances are built either empty or from a Parcel; CREATOR
 * uses the Parcel constructor, which passes the parcel on to ImglySettings.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class CropMaskSettings : ImglySettings {

    constructor() : this(null)

    constructor(parcel: Parcel?) : super(parcel)

    /**
     * Starts at 0 and reverts as a primitive; the delegate is given the RADIUS key, and the value
     * is boxed as java.lang.Integer.
     */
    var radius: Int by SettingsDelegate(
        0,
        Int::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(RADIUS),
        null,
        null,
        null,
        null,
        null
    )

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any {
        return super.clone()
    }

    companion object {
        /**
         * The key string handed to the radius delegate; being internal, only this module can refer
         * to it.
         */
        internal const val RADIUS = "CropMaskSettings.RADIUS"

        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<CropMaskSettings?> =
            object : Parcelable.Creator<CropMaskSettings?> {
                // Reading is left entirely to the Parcel constructor, so the superclass restores
                // the stored values.
                override fun createFromParcel(source: Parcel): CropMaskSettings? {
                    return CropMaskSettings(source)
                }

                override fun newArray(size: Int): Array<CropMaskSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }

}

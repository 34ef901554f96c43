/*
 * Declares the watermark options as settings delegates, each with a default, its type,
 * RevertStrategy.PRIMITIVE and one name string of the form WatermarkSettings.X. The companion
 * lists one property reference per delegate in declaration order. It also supplies the Parcelable
 * creator, which rebuilds an instance through the nullable-parcel constructor.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.internal.PropertyReference1Impl
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class WatermarkSettings : ImglySettings {
    @JvmField
    val image: SettingsDelegate<ImageSource?> = SettingsDelegate(
        null,
        ImageSource::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("WatermarkSettings.IMAGE"), null, null, null, null, null
    )
    @JvmField
    val sizeValue: SettingsDelegate<Float> = SettingsDelegate(
        0.2f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true, arrayOf("WatermarkSettings.SIZE"), null, null, null, null, null
    )
    @JvmField
    val insetValue: SettingsDelegate<Float> = SettingsDelegate(
        0.05f, Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true, arrayOf("WatermarkSettings.INSET"), null, null, null, null, null
    )
    @JvmField
    val alignment: SettingsDelegate<Alignment> = SettingsDelegate(
        Alignment.TOP_RIGHT,
        Alignment::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("WatermarkSettings.ALIGNMENT"), null, null, null, null, null
    )

    /**
     * Passes a possibly null parcel to ImglySettings; the no-argument constructor calls it with
     * null.
     */
    constructor(parcel: Parcel?) : super(parcel)

    /**
     * Creates an empty `WatermarkSettings`.
     */
    constructor() : this(null)

    /**
     * Final, so subclasses keep this cloning, which only delegates to ImglySettings.clone.
     */
    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any {
        return super.clone()
    }

    enum class Alignment {
        CENTER,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    companion object {
        /**
         * The alignment descriptor escapes $ because in a Kotlin string it would start a template.
         * The resulting literal names the nested class by its JVM binary name,
         * WatermarkSettings$Alignment.
         */
        @JvmField
        val PROPERTY_DESCRIPTORS = arrayOf(
            PropertyReference1Impl(
                WatermarkSettings::class.java,
                "image",
                "getImage()Lly/img/android/pesdk/backend/decoder/ImageSource;",
                0
            ),
            PropertyReference1Impl(
                WatermarkSettings::class.java,
                "sizeValue",
                "getSizeValue()F",
                0
            ),
            PropertyReference1Impl(
                WatermarkSettings::class.java,
                "insetValue",
                "getInsetValue()F",
                0
            ),
            PropertyReference1Impl(
                WatermarkSettings::class.java,
                "alignment",
                "getAlignment()Lly/img/android/pesdk/backend/model/state/WatermarkSettings\$Alignment;",
                0
            )
        )

        /**
         * Android calls createFromParcel to rebuild settings from a parcel; newArray only
         * allocates a null-filled array of the requested size.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WatermarkSettings> =
            object : Parcelable.Creator<WatermarkSettings> {
                override fun createFromParcel(source: Parcel): WatermarkSettings {
                    return WatermarkSettings(source)
                }

                override fun newArray(size: Int): Array<WatermarkSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

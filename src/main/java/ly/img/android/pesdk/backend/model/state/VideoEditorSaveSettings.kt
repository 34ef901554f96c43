/*
 * Declares the video export options as settings delegates on top of SaveSettings, each with a
 * default value and its boxed type. The companion lists one property reference per delegate, in
 * declaration order. It also supplies the Parcelable creator, which rebuilds an instance through
 * the nullable-parcel constructor. The no-argument constructor passes null to that same
 * constructor, so both paths reach SaveSettings.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.internal.PropertyReference1Impl
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.decoder.ImageSize

/**
 * Here the different needed settings to save a video are used
 */
open class VideoEditorSaveSettings : SaveSettings {
    /**
     * Uses Int::class.javaObjectType, the boxed java.lang.Integer class, because Int::class.java
     * would be the primitive int class. The empty string array passes no names, unlike each
     * delegate in WatermarkSettings.
     */
    @JvmField
    val bitRate: SettingsDelegate<Int> = SettingsDelegate(
        -1, Int::class.javaObjectType,
        RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null
    )
    /**
     * This delegate is nullable with a null default, so its getter descriptor in
     * PROPERTY_DESCRIPTORS returns a boxed java.lang.Float rather than a primitive float.
     */
    @JvmField
    val bitsPerPixel: SettingsDelegate<Float?> = SettingsDelegate(
        null, Float::class.javaObjectType,
        RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null
    )
    /**
     * Defaults to the companion's DEFAULT_EXPORT_SIZE, which is ImageSize.ZERO. The companion is
     * initialized when the class loads, before any instance field is set.
     */
    @JvmField
    val exportSize: SettingsDelegate<ImageSize> = SettingsDelegate(
        DEFAULT_EXPORT_SIZE,
        ImageSize::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null
    )
    @JvmField
    val iFrameIntervalInSeconds: SettingsDelegate<Int> = SettingsDelegate(
        2, Int::class.javaObjectType,
        RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null
    )
    @JvmField
    val allowFastTrim: SettingsDelegate<Boolean> = SettingsDelegate(
        false, Boolean::class.javaObjectType,
        RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null
    )
    @JvmField
    val allowOrientationMatrixMetadata: SettingsDelegate<Boolean> = SettingsDelegate(
        false, Boolean::class.javaObjectType,
        RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null
    )
    @JvmField
    val exportFrameRate: SettingsDelegate<Int> = SettingsDelegate(
        -1, Int::class.javaObjectType,
        RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null
    )

    /**
     * Passes the parcel, possibly null, straight to SaveSettings; CREATOR and the no-argument
     * constructor both come through here.
     */
    constructor(parcel: Parcel?) : super(parcel)

    /**
     * Creates an empty `VideoEditorSaveSettings`.
     */
    constructor() : this(null)

    companion object {
        @JvmField
        val PROPERTY_DESCRIPTORS = arrayOf(
            PropertyReference1Impl(
                VideoEditorSaveSettings::class.java,
                "bitRate",
                "getBitRate()I",
                0
            ),
            PropertyReference1Impl(
                VideoEditorSaveSettings::class.java,
                "bitsPerPixel",
                "getBitsPerPixel()Ljava/lang/Float;",
                0
            ),
            PropertyReference1Impl(
                VideoEditorSaveSettings::class.java,
                "exportSize",
                "getExportSize()Lly/img/android/pesdk/backend/decoder/ImageSize;",
                0
            ),
            PropertyReference1Impl(
                VideoEditorSaveSettings::class.java,
                "iFrameIntervalInSeconds",
                "getIFrameIntervalInSeconds()I",
                0
            ),
            PropertyReference1Impl(
                VideoEditorSaveSettings::class.java,
                "allowFastTrim",
                "getAllowFastTrim()Z",
                0
            ),
            PropertyReference1Impl(
                VideoEditorSaveSettings::class.java,
                "allowOrientationMatrixMetadata",
                "getAllowOrientationMatrixMetadata()Z",
                0
            ),
            PropertyReference1Impl(
                VideoEditorSaveSettings::class.java,
                "exportFrameRate",
                "getExportFrameRate()I",
                0
            )
        )

        @JvmField
        val DEFAULT_EXPORT_SIZE = ImageSize.ZERO

        // Lets Android rebuild the settings from a parcel through the parcel constructor; newArray
        // only allocates a null-filled array of the requested size.
        @JvmField
        val CREATOR: Parcelable.Creator<VideoEditorSaveSettings> =
            object : Parcelable.Creator<VideoEditorSaveSettings> {
                override fun createFromParcel(source: Parcel): VideoEditorSaveSettings {
                    return VideoEditorSaveSettings(source)
                }

                override fun newArray(size: Int): Array<VideoEditorSaveSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Final, so subclasses cannot override cloning; it only delegates to SaveSettings.clone.
     */
    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any {
        return super.clone()
    }
}

package app.asset

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import blend.BlendMode

/**
 * This class describes a single overlay image.
 */
class OverlayAsset : Asset {
    /**
     * The source of the overlay picture
     */
    val overlaySource: ImageSource

    /**
     * The default opacity of this overlay
     */
    var opacity = 0.5f
        /**
         * Sets the opacity of the overlay.
         *
         * @param value The target value.
         */
        set(value) {
            field = value
        }

    /**
     * This blend mode will be used when adding this overlay to the canvas.
     */
    var blendMode = BlendMode.NORMAL
        /**
         * A function to set a specific (default) blend mode to the overlay.
         *
         * @param value the desired blendMode.
         */
        set(value) {
            field = value
        }

    /**
     * The property default of 0.5 is replaced by 1 here, so overlays created by either constructor
     * start fully opaque.
     */
    constructor(id: String, overlaySource: ImageSource, defaultBlendMode: BlendMode) : super(id) {
        this.overlaySource = overlaySource
        blendMode = defaultBlendMode
        opacity = 1f
    }

    /**
     * Creates a overlay asset source by using a given resource.
     *
     * @param resId the given ui resource id.
     */
    constructor(id: String, resId: Int, blendMode: BlendMode) : super(id) {
        val overlaySource = ImageSource.create(resId)
        this.overlaySource = overlaySource
        this.blendMode = blendMode
        // Same as the other constructor: new overlays start fully opaque.
        opacity = 1f
    }

    /**
     * Reads the fields in the order that writeToParcel writes them: source, then opacity, then the
     * blend mode ordinal.
     */
    constructor(source: Parcel) : super(source) {
        overlaySource = source.readParcelable(ImageSource::class.java.classLoader)!!
        opacity = source.readFloat()
        // Unlike BlendModeAsset, there is no -1 fallback. Any stored ordinal must be a valid index
        // into BlendMode.values().
        blendMode = BlendMode.values()[source.readInt()]
    }

    override val configType: Class<out Asset>
        get() = OverlayAsset::class.java

    /**
     * Compares only overlaySource. The id, opacity and blend mode are not part of equality, and
     * hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        return overlaySource == (other as OverlayAsset).overlaySource
    }

    override fun hashCode(): Int {
        return overlaySource.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(overlaySource, flags)
        dest.writeFloat(opacity)
        dest.writeInt(blendMode.ordinal)
    }

    companion object {
        @JvmField
        val NONE = OverlayAsset("imgly_overlay_none", R.drawable.imgly_broken_or_missing_file, BlendMode.NORMAL)

        @JvmField
        val CREATOR: Parcelable.Creator<OverlayAsset?> = object : Parcelable.Creator<OverlayAsset?> {
            override fun createFromParcel(source: Parcel): OverlayAsset {
                return OverlayAsset(source)
            }

            override fun newArray(size: Int): Array<OverlayAsset?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Describes a selectable blend mode as a parcelable asset whose equality and hash rest on the
 * blend mode alone, not on the id. Writing puts the base Asset fields first and then the enum
 * ordinal. The parcel constructor reads them back in that same order, so both sides must stay in
 * step.
 */
package app.asset

import android.os.Parcel
import android.os.Parcelable
import blend.BlendMode

class BlendModeAsset : Asset {
    val blendMode: BlendMode

    constructor(id: String, blendMode: BlendMode) : super(id) {
        this.blendMode = blendMode
    }

    constructor(source: Parcel) : super(source) {
        val ordinal = source.readInt()
        // An ordinal of -1 maps to NORMAL. Any other value indexes BlendMode.values(), so
        // reordering the enum changes what stored ordinals mean.
        blendMode = if (ordinal == -1) {
            BlendMode.NORMAL
        } else {
            BlendMode.values()[ordinal]
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || BlendModeAsset::class.java != other.javaClass) {
            return false
        }
        val otherBlendMode = other as BlendModeAsset
        // Two assets with different ids but the same blend mode count as equal here, and hashCode
        // follows the same rule.
        return blendMode == otherBlendMode.blendMode
    }

    override val configType: Class<out Asset>
        get() = BlendModeAsset::class.java

    override fun hashCode(): Int {
        return blendMode.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(blendMode.ordinal)
    }

    companion object CREATOR : Parcelable.Creator<BlendModeAsset> {
        override fun createFromParcel(source: Parcel): BlendModeAsset {
            return BlendModeAsset(source)
        }

        override fun newArray(size: Int): Array<BlendModeAsset?> {
            return arrayOfNulls(size)
        }
    }
}

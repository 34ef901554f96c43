/*
 * A filter asset that adds two integer parameters, strength and radius, to the identifier kept by
 * BaseFilter. Equality and hashing extend the superclass results with both values, and parceling
 * appends them after the superclass data, so writeToParcel and the Parcel constructor must keep
 * one field order.
 */
package app.filter

import android.os.Parcel
import android.os.Parcelable
import app.asset.Asset

open class PairedFilter : BaseFilter, BaseFilter.FilterTag {


    val strength: Int
    val radius: Int

    /**
     * Fixed at 0.5 whatever strength or radius is, and offset below returns the same value.
     */
    final override val realIntensity: Float
        get() = .5f

    final override val offset: Float
        get() = .5f

    final override val configType: Class<out Asset>
        get() = BaseFilter::class.java

    final override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        if (!super.equals(o)) return false
        val that = o as PairedFilter
        return strength == that.strength && radius == that.radius
    }

    /**
     * Folds in both values with 31: a super hash of 7, strength 3 and radius 5 give 31*(31*7+3)+5
     * = 6825.
     */
    final override fun hashCode(): Int {
        var hash = super.hashCode()
        hash = 31 * hash + strength
        hash = 31 * hash + radius
        return hash
    }

    constructor(name: String, strength: Int, radius: Int) : super(name) {
        this.strength = strength
        this.radius = radius
    }

    /*
     * PARCEL
     */

    final override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Strength goes first, then radius; the Parcel constructor reads them back in that order.
        dest.writeInt(strength)
        dest.writeInt(radius)
    }

    final override fun describeContents(): Int {
        return 0
    }

    constructor(dest: Parcel) : super(dest) {
        strength = dest.readInt()
        radius = dest.readInt()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PairedFilter> = object : Parcelable.Creator<PairedFilter> {
            override fun createFromParcel(source: Parcel): PairedFilter {
                return PairedFilter(source)
            }

            override fun newArray(size: Int): Array<PairedFilter?> {
                return arrayOfNulls(size)
            }
        }
    }

}

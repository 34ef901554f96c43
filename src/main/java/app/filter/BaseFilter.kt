package app.filter

import android.os.Parcel
import android.os.Parcelable
import app.asset.Asset

/**
 * This is the basic class to describe different types of filter.
 */
open class BaseFilter : Asset {

    /**
     * The intensity of the filter.
     */
    val intensity = 1f

    /**
     * This defines the Tags for the different filter.
     */
    interface FilterTag

    /**
     * Subclasses override this to return BaseFilter as well, so every filter reports the same
     * config type.
     */
    override val configType: Class<out Asset>
        get() = BaseFilter::class.java

    constructor(identifier: String) : super(identifier)

    /**
     * The intensity that is applied by the filter.
     */
    open val realIntensity: Float
        get() = intensity

    /**
     * The offset of the filter.
     */
    open val offset: Float
        get() = 0f

    /*
     * PARCEL
     */

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // Only the Asset fields are written; subclasses append their own after calling this, and
        // their Parcel constructors read back in that same order.
        super.writeToParcel(dest, flags)
        // has nothing alone
    }

    constructor(dest: Parcel) : super(dest) {
        // has nothing alone
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {

        @JvmField
        val NONE = BaseFilter("imgly_filter_none")

        /**
         * Always builds a plain BaseFilter, which is why each subclass declares its own CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BaseFilter> = object : Parcelable.Creator<BaseFilter> {
            override fun createFromParcel(source: Parcel): BaseFilter {
                return BaseFilter(source)
            }

            override fun newArray(size: Int): Array<BaseFilter?> {
                return arrayOfNulls(size)
            }
        }
    }

}

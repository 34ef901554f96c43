package parceling

import android.os.Parcel

/**
 * Writes and reads a settings value of a known type, through the parcel's own value encoding.
 */
object ParcelHelper {
    @JvmStatic
    fun writeValue(dest: Parcel, value: Any?, valueType: Class<*>?) {
        dest.writeValue(value)
    }

    @JvmStatic
    fun readValue(parcel: Parcel, valueType: Class<*>?): Any? =
        parcel.readValue(valueType?.classLoader ?: ParcelHelper::class.java.classLoader)
}

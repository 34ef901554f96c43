package ly.img.android.pesdk.utils

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KProperty

/**
 * A value made on first read, as a delegate or a holder. A value may also be stored before the
 * first read, and then it is never made.
 */
class LazyValue<T>(private val initializer: () -> T) {
    private var isSet = false

    /** The value once made or stored; null before. */
    var storedValue: T? = null
        set(value) {
            field = value
            isSet = true
        }

    val isInitialized: Boolean
        get() = isSet

    @Suppress("UNCHECKED_CAST")
    val value: T
        get() = synchronized(this) {
            if (!isSet) storedValue = initializer()
            storedValue as T
        }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}

/** Writes whether the value was made, and the value if it was. */
fun <T : Parcelable?> Parcel.writeLazy(lazyValue: LazyValue<T>, flags: Int) {
    writeInt(if (lazyValue.isInitialized) 1 else 0)
    if (lazyValue.isInitialized) writeParcelable(lazyValue.storedValue, flags)
}

/** Reads what [writeLazy] wrote; a value that was not made stays to be made. */
fun <T : Parcelable?> Parcel.readLazy(lazyValue: LazyValue<T>, classLoader: ClassLoader) {
    if (readInt() == 1) {
        @Suppress("UNCHECKED_CAST")
        lazyValue.storedValue = readParcelable<Parcelable>(classLoader) as T
    }
}

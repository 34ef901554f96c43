package ly.img.android.pesdk.utils

import java.util.TreeMap

/**
 * Values cached by an ordered key, such as the frames of a video by time: [c] keeps one, [b] holds
 * them by key, and [b] of a key not held gives the next lower key's entry, else the next higher's.
 */
class NearestKeyCache<K : Comparable<K>, V> {
    /** One cached value. */
    class Entry<V>(@JvmField val e: V?) {
        fun a(): V? = e
    }

    @JvmField
    val b = TreeMap<K, Entry<V>>()

    fun c(key: K, value: V?) {
        b[key] = Entry(value)
    }

    /** The entry of the key, else the one of the next lower key, else the one of the next higher. */
    fun b(key: K): Entry<V>? = b[key] ?: b.floorEntry(key)?.value ?: b.ceilingEntry(key)?.value
}

package ly.img.android.pesdk.utils

import java.util.TreeMap

/**
 * Values cached by an ordered key, such as the frames of a video by time: [put] keeps one,
 * [entries] holds them by key, and [nearest] of a key not held gives the next lower key's entry,
 * else the next higher's.
 */
class NearestKeyCache<K : Comparable<K>, V> {
    /** One cached value. */
    class Entry<V>(@JvmField val value: V?)

    @JvmField
    val entries = TreeMap<K, Entry<V>>()

    fun put(key: K, value: V?) {
        entries[key] = Entry(value)
    }

    /** The entry of the key, else the one of the next lower key, else the one of the next higher. */
    fun nearest(key: K): Entry<V>? =
        entries[key] ?: entries.floorEntry(key)?.value ?: entries.ceilingEntry(key)?.value
}

package app.core.data

import android.os.SystemClock

/**
 * Values by key, each kept for [ttlMillis] after it is put; an expired value reads as absent.
 */
class TimedCache<K, V>(val ttlMillis: Long) {
    val values = HashMap<K, V>()
    val expirations = HashMap<K, Long>()

    @Synchronized
    fun get(key: K): V? =
        values[key]?.takeIf { SystemClock.elapsedRealtime() < (expirations[key] ?: 0L) }

    @Synchronized
    fun put(key: K, value: V) {
        values[key] = value
        expirations[key] = SystemClock.elapsedRealtime() + ttlMillis
    }
}

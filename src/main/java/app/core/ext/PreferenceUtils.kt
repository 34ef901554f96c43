/*
 * Reads and writes SharedPreferences values by dispatching on the runtime type of the default or
 * value: Boolean, Int, Long, Float and String are supported, and anything else throws
 * IllegalArgumentException.
 */
package app.core.ext

import android.content.SharedPreferences

/**
 * T follows the default, so passing 0 reads an Int; a null stored String falls back to the
 * default.
 */
@Suppress("UNCHECKED_CAST")
fun <T> SharedPreferences.getPreference(key: String?, defaultValue: T): T = when (defaultValue) {
    is Boolean -> getBoolean(key, defaultValue) as T
    is Int -> getInt(key, defaultValue) as T
    is Long -> getLong(key, defaultValue) as T
    is Float -> getFloat(key, defaultValue) as T
    is String -> (getString(key, defaultValue) ?: defaultValue) as T
    else -> throw IllegalArgumentException("Not supported type")
}

fun <T> SharedPreferences.putPreference(key: String?, value: T) {
    with(edit()) {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is String -> putString(key, value)
            else -> throw IllegalArgumentException("Not supported type")
        }
        // apply writes asynchronously, and is reached only when the value's type matched.
        apply()
    }
}

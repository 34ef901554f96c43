/*
 * Maps each of the three themes to its lowercase config string and back; forValue matches
 * case-sensitively and throws IOException for any other string.
 */
package ly.img.android.sdk.config

import java.io.IOException

@Suppress("unused")
enum class ExistingTheme {
    DARK,
    DYNAMIC,
    LIGHT;

    fun toValue(): String = when (this) {
        DARK -> "dark"
        DYNAMIC -> "dynamic"
        LIGHT -> "light"
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): ExistingTheme = when (value) {
            "dark" -> DARK
            "dynamic" -> DYNAMIC
            "light" -> LIGHT
            else -> throw IOException("Cannot deserialize ExistingTheme")
        }
    }
}

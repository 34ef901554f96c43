/*
 * Converts each of the five focus tools to its lowercase config string and back; forValue accepts
 * only those exact strings and throws IOException for anything else, including other letter cases.
 */
package ly.img.android.sdk.config

import java.io.IOException

@Suppress("unused", "FunctionName")
enum class FocusTool {
    GAUSSIAN,
    LINEAR,
    MIRRORED,
    NONE,
    RADIAL;

    fun toValue(): String = when (this) {
        GAUSSIAN -> "gaussian"
        LINEAR -> "linear"
        MIRRORED -> "mirrored"
        NONE -> "none"
        RADIAL -> "radial"
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): FocusTool = when (value) {
            "gaussian" -> GAUSSIAN
            "linear" -> LINEAR
            "mirrored" -> MIRRORED
            "none" -> NONE
            "radial" -> RADIAL
            else -> throw IOException("Cannot deserialize FocusTool")
        }
    }
}

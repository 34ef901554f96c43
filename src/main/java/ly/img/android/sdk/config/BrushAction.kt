/*
 * Names the brush panel options and converts them to and from their lowercase configuration
 * strings; forValue rejects any other string, including other casing, with an IOException.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class BrushAction {
    COLOR,
    HARDNESS,
    SIZE;

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): BrushAction = when (value) {
            "color" -> COLOR
            "hardness" -> HARDNESS
            "size" -> SIZE
            else -> throw IOException("Cannot deserialize BrushAction")
        }
    }

    fun toValue(): String = when (this) {
        COLOR -> "color"
        HARDNESS -> "hardness"
        SIZE -> "size"
    }
}

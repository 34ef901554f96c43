/*
 * Holds a color as a packed ARGB integer and fills it from raw configuration arrays of 0.0 to 1.0
 * components. parseRaw converts each component through parseColorPart and packs them with the
 * Android color helper. Any input it cannot use is logged and leaves the previous value, which
 * starts at 0.
 */
package ly.img.android.sdk.config

import android.util.Log

class Color {
    private var argb: Int = 0

    var value: Int
        get() = argb
        set(value) {
            argb = value
        }

    /**
     * Input that is not an ArrayList is ignored without a log. Lists are read as red, green, blue
     * and optional alpha, so [1.0, 0.5, 0.0] gives alpha 255, red 255, green 127 (127.5 truncated)
     * and blue 0.
     */
    fun parseRaw(it: Any?) {
        (it as? ArrayList<*>)?.let {
            argb = try {
                if (it.size == 4) {
                    android.graphics.Color.argb(
                        parseColorPart(
                            it,
                            it[3]
                        ), parseColorPart(
                            it,
                            it[0]
                        ), parseColorPart(
                            it,
                            it[1]
                        ), parseColorPart(
                            it,
                            it[2]
                        )
                    )
                } else if (it.size == 3) {
                    android.graphics.Color.argb(
                        255, parseColorPart(
                            it,
                            it[0]
                        ), parseColorPart(
                            it,
                            it[1]
                        ), parseColorPart(
                            it,
                            it[2]
                        )
                    )
                } else {
                    Log.e(
                        "ConfigLoader", "$it" + "Color array must have 3 value for RGB or 4 values for RGBA, but the value is "
                    )
                    argb
                }
            } catch (e: Exception) {
                Log.e(
                    "ConfigLoader", "$it" + "can't parse color value "
                )
                argb
            }
        }
    }

    companion object {
        @JvmStatic
        fun parseColorPart(it: Any?, colorValue: Any?): Int {
            val argbValue: Double? = when (colorValue) {
                is Double -> colorValue
                is Float -> colorValue.toDouble()
                is Int -> colorValue.toDouble()
                else -> null
            }

            return if (argbValue == null || !(argbValue >= 0 && argbValue <= 1)) {
                Log.e(
                    "ConfigLoader", "$it" + "can't read color, value parts must be in range 0.0 - 1.0 "
                )

                255
            } else {
                (argbValue * 255).toInt()
            }

        }
    }
}

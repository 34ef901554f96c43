/*
 * Converts connection status codes to lowercase names or uppercase constants, rejects a zero int
 * as null, applies a layout weight to a modifier and computes a scaled offset. Invoking it as a
 * listener event calls EditorFragment.onSeekForwardIncrementChangedLegacy.
 */
package app.enums

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.Modifier

class ConnectionStatusHelper(eventTime: EditorFragment.EventTime, first: Int, second: Int) : v4.ListenerSet.Event {
    companion object {
        @JvmStatic
        fun connectionStatusName(value: Int): String = when (value) {
            1 -> "connected"
            2 -> "not_connected"
            3 -> "maybe"
            else -> throw NullPointerException()
        }

        @JvmStatic
        fun checkNotNullParameter(value: Int, paramName: String) {
            // Zero is treated as the null value here: it throws NullPointerException with the
            // parameter name, and every other int passes.
            if (value == 0) {
                throw NullPointerException(paramName + " must not be null")
            }
        }

        @JvmStatic
        fun connectionStatusConstant(value: Int): String = when (value) {
            1 -> "CONNECTED"
            2 -> "NOT_CONNECTED"
            3 -> "MAYBE"
            else -> "null"
        }

        @JvmStatic
        fun withWeight(modifier: Modifier): Modifier {
            // The weight is fixed at 1.0, so the positive check passes and the modifier gets a
            // weight element that fills its share of the space.
            val weight = 1.0f
            if (!(weight > 0.0f)) {
                throw java.lang.IllegalArgumentException("invalid weight $weight; must be greater than zero".toString())
            } else {
                return modifier.then(
                    LayoutWeightElement(
                        weight = weight,
                        fill = true
                    )
                )
            }
        }

        @JvmStatic
        fun scaleAndOffset(offset: Int, baseSize: Int, scale: Int, range: Int): Int =
            ((offset * baseSize) / scale) + range
    }

    override operator fun invoke(target: Any?) {
        (target as EditorFragment).onSeekForwardIncrementChangedLegacy()
    }
}

/*
 * Gathers small conversions: timeout codes to milliseconds, platform and frequency codes to names,
 * single-entry class-keyed maps, string concatenation and an immutable map copy. It also carries
 * one Compose measure step that asks a ConstraintsModifier for constraints, measures the child
 * within them and places it. As a listener event it forwards to
 * EditorFragment.onDeviceVolumeChangedLegacy. Code lookups follow the same split as elsewhere:
 * lowercase names throw on an unknown code, uppercase constants return "null".
 */
package app.enums

import d10.EmptyMap
import f0.ConstraintsModifier
import f0.PlacementBlock
import runtime.Binding
import t2.ConstraintsUtils
import y1.Measurable
import y1.MeasureResult
import y1.MeasureScope
import java.util.Collections
import java.util.HashMap

class ConfigAndMeasureHelper(value: Int, eventTime: EditorFragment.EventTime, flag: Boolean) : v4.ListenerSet.Event {
    companion object {
        @JvmStatic
        fun concatStrings(s1: String, s2: String) = s1 + s2

        @JvmStatic
        fun timeoutMillis(apiTimeoutMilliseconds: Int): Long {
            return when (apiTimeoutMilliseconds) {
                1 -> 500L
                2 -> 2_000L
                3 -> 5_000L
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun classKeyedMap(key: Class<*>, value: Binding) = hashMapOf<Class<*>, Binding>(key to value)

        @JvmStatic
        fun measureAndPlace(
            measurePolicy: ConstraintsModifier,
            measureScope: MeasureScope,
            measurable: Measurable,
            constraints: Long
        ): MeasureResult {
            // The policy computes constraints from the incoming ones, and afterMeasure is called
            // before the child is measured.
            val measuredValue = measurePolicy.calculateConstraints(measureScope, measurable, constraints)
            measurePolicy.afterMeasure()
            // Constraining the computed value against the incoming constraints keeps the child's
            // size within what the parent allows.
            val abstractComposeNode = measurable.measure(ConstraintsUtils.constrain(constraints, measuredValue))
            val abstractSliderDragGestureNode = abstractComposeNode.width
            val childViewHolder = abstractComposeNode.height
            val updaterBlock = PlacementBlock(abstractComposeNode)
            // The layout takes the child's measured width and height, reports no alignment lines,
            // and places the child through PlacementBlock.
            return measureScope.layout(abstractSliderDragGestureNode, childViewHolder, EmptyMap.INSTANCE, updaterBlock)
        }

        @JvmStatic
        fun platformName(flagNum: Int): String =
            when (flagNum) {
                1 -> "android"
                2 -> "ios"
                3 -> "browser"
                4 -> "flutter"
                5 -> "react-native"
                6 -> "roku"
                7 -> "unity"
                else -> throw NullPointerException()
            }

        @JvmStatic
        fun frequencyName(atomsResultAtom: Int): String =
            when (atomsResultAtom) {
                1 -> "FREQUENT"
                2 -> "AVERAGE"
                3 -> "RARE"
                else -> "null"
            }

        @JvmStatic
        fun platformConstant(flagNum: Int): String =
            when (flagNum) {
                1 -> "ANDROID"
                2 -> "IOS"
                3 -> "BROWSER"
                4 -> "FLUTTER"
                5 -> "REACT_NATIVE"
                6 -> "ROKU"
                7 -> "UNITY"
                else -> "null"
            }

        @JvmStatic
        fun concatWithBuilder(str1: String, str2: String) = StringBuilder(str1).append(str2).toString()

        @JvmStatic
        fun HashMap<Any?, Any?>.unmodifiableCopy(): Map<Any?, Any?> = Collections.unmodifiableMap(HashMap(this))

        @JvmStatic
        fun appendAll(
            arg1: StringBuilder,
            arg2: String,
            arg3: Long,
            arg4: String
        ) {
            // Appends in a fixed order, so ("a", 5, "b") adds "a5b" to the builder; nothing is
            // returned and the caller keeps the builder.
            arg1.append(arg2)
            arg1.append(arg3)
            arg1.append(arg4)
        }
    }

    override operator fun invoke(target: Any?) {
        (target as EditorFragment).onDeviceVolumeChangedLegacy()
    }
}

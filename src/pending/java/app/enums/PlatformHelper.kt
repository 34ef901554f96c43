/*
 * Maps platform codes to names and constants for a nine-entry table whose order differs from the
 * seven-entry tables elsewhere: here 2 is browser and 3 is ios. It also fetches a state observable
 * from a StateHandler, builds a named MediaEntry builder and parses text-path spacing. Invoked as
 * a listener event, it calls onDecoderReady and then onDecoderReadyLegacy on an EditorFragment.
 */
package app.enums

import animation.OrdinalArrays
import kotlin.jvm.internal.Intrinsics
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import s4.MediaEntry

class PlatformHelper(eventTime: EditorFragment.EventTime, name: String, first: Long, second: Long) :
    v4.ListenerSet.Event {
    companion object {
        @JvmStatic
        fun _values(): IntArray = OrdinalArrays.range(9)

        @JvmStatic
        fun platformConstant(value: Int): String = when (value) {
            1 -> "ANDROID"
            2 -> "BROWSER"
            3 -> "IOS"
            4 -> "REACT_NATIVE"
            5 -> "FLUTTER"
            6 -> "ROKU"
            7 -> "NDK"
            8 -> "IOS_IL2CPP"
            9 -> "NDK_IL2CPP"
            else -> "null"
        }

        @JvmStatic
        fun platformName(value: Int): String = when (value) {
            1 -> "android"
            2 -> "browser"
            3 -> "ios"
            4 -> "react-native"
            5 -> "flutter"
            6 -> "roku"
            7 -> "ndk"
            8 -> "ios+il2cpp"
            9 -> "ndk+il2cpp"
            else -> throw NullPointerException()
        }

        @JvmStatic
        fun getStateObservable(type: Class<*>, stateHandler: StateHandler, id: String): StateObservable {
            val stateObservable = stateHandler.B0(type.kotlin)
            // A null result from the handler throws NullPointerException that names id, so callers
            // never receive null.
            Intrinsics.checkNotNullExpressionValue(stateObservable, id)
            return stateObservable
        }

        @JvmStatic
        fun newBuilderNamed(name: String): MediaEntry.Builder {
            val builder = MediaEntry.Builder()
            builder.setName(name)
            return builder
        }

        @JvmStatic
        fun parseTextPathSpacing(value: String?): Int {
            return when (value) {
                null -> throw NullPointerException("Name is null")
                "auto" -> 1
                "exact" -> 2
                else -> throw IllegalArgumentException("No enum constant com.horcrux.svg.TextProperties.TextPathSpacing.".plus(value))
            }
        }
    }

    override operator fun invoke(target: Any?) {
        (target as EditorFragment).apply {
            onDecoderReady()
            onDecoderReadyLegacy()
        }
    }
}

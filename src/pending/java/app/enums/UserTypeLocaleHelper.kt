/*
 * Repeats the user-type code tables, builds a one-entry provider map keyed by class, and
 * lowercases a string for a given locale after null checks. As a listener event it calls
 * EditorFragment.onPlayWhenReadyChanged.
 */
package app.enums

import g5.LoadData
import g5.LoadEventInfo
import kotlin.jvm.internal.Intrinsics
import pw.Provider
import java.util.HashMap
import java.util.Locale

class UserTypeLocaleHelper(eventTime: EditorFragment.EventTime, loadEventInfo: LoadEventInfo, loadData: LoadData) :
    v4.ListenerSet.Event {
    override operator fun invoke(target: Any?) {
        (target as EditorFragment).onPlayWhenReadyChanged()
    }

    companion object {
        @JvmStatic
        fun userTypeName(opcode: Int): String =
            when (opcode) {
                1 -> "user"
                2 -> "synthetics"
                3 -> "ci_test"
                else -> throw NullPointerException()
            }

        @JvmStatic
        fun singleEntryMap(key: Class<*>, value: Provider): HashMap<Class<*>, Provider> {
            val map = hashMapOf<Class<*>, Provider>()
            map[key] = value
            return map
        }

        @JvmStatic
        fun userTypeConstant(opcode: Int): String =
            when (opcode) {
                1 -> "USER"
                2 -> "SYNTHETICS"
                3 -> "CI_TEST"
                else -> "null"
            }

        @JvmStatic
        fun toLowerCaseLocalized(
            value: Locale?,
            localeName: String,
            key: String,
            targetLocale: Locale,
            keyName: String
        ): String {
            // value is only checked for null, with localeName as the reported name; it plays no
            // part in the lowercasing.
            Intrinsics.checkNotNullExpressionValue(value, localeName)
            // The result depends on targetLocale, so "I" in a Turkish locale becomes a dotless "ı"
            // rather than "i".
            val lowered = key.lowercase(targetLocale)
            Intrinsics.checkNotNullExpressionValue(lowered, keyName)
            return lowered
        }
    }
}

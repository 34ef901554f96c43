/*
 * Converts session reason codes to lowercase names or uppercase constants, creates a ViewModel
 * through a factory, appends values to a StringBuilder, and parses text-path side names. As a
 * listener event it calls EditorFragment.onPlaybackStopped. The two append helpers change the
 * builder they are given and return its whole contents, not just the added part.
 */
package app.enums

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import s4.Format

class SessionReasonHelper(eventTime: EditorFragment.EventTime, format: Format) : v4.ListenerSet.Event {
    override operator fun invoke(target: Any?) {
        (target as EditorFragment).onPlaybackStopped()
    }

    companion object {
        @JvmStatic
        fun sessionReasonName(value: Int): String = when (value) {
            1 -> "user_app_launch"
            2 -> "inactivity_timeout"
            3 -> "max_duration"
            4 -> "background_launch"
            5 -> "prewarm"
            6 -> "from_non_interactive_session"
            7 -> "explicit_stop"
            else -> throw NullPointerException()
        }

        @JvmStatic
        fun sessionReasonConstant(value: Int): String = when (value) {
            1 -> "USER_APP_LAUNCH"
            2 -> "INACTIVITY_TIMEOUT"
            3 -> "MAX_DURATION"
            4 -> "BACKGROUND_LAUNCH"
            5 -> "PREWARM"
            6 -> "FROM_NON_INTERACTIVE_SESSION"
            7 -> "EXPLICIT_STOP"
            else -> "null"
        }

        @JvmStatic
        fun <T : ViewModel> createViewModel(
            viewModelFactory: ViewModelProvider.Factory,
            viewModelClass: Class<T>,
            creationExtras: l4.CreationExtras
        ): T {
            // The factory's single-argument create is called with the class alone.
            return viewModelFactory.create(viewModelClass)
        }

        @JvmStatic
        fun appendListAndString(target: StringBuilder, list: List<*>, value: String): String {
            target.append(list).append(value)
            return target.toString()
        }

        @JvmStatic
        fun appendLongAndString(target: StringBuilder, value: Long, string: String): String {
            return target.append(value).append(string).toString()
        }

        @JvmStatic
        fun parseTextPathSide(valueOfResult: String?): Int {
            return when (valueOfResult) {
                null -> throw NullPointerException("Name is null")
                "left" -> 1
                "right" -> 2
                else -> throw IllegalArgumentException("No enum constant com.horcrux.svg.TextProperties.TextPathSide.".plus(valueOfResult))
            }
        }
    }
}

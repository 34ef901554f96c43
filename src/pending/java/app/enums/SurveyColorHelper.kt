/*
 * Converts user-type and yes/no/unset codes to names, and builds survey UI colors from a primary
 * and a base color string through the survey SDK. As a listener event it calls onLoadingChanged
 * and then onLoadingChangedLegacy on an EditorFragment.
 */
package app.enums

import io.intercom.android.sdk.survey.SurveyUiColors
import io.intercom.android.sdk.survey.model.SurveyCustomization
import io.intercom.android.sdk.survey.toSurveyUiColors

class SurveyColorHelper(eventTime: EditorFragment.EventTime, flag: Boolean) : v4.ListenerSet.Event {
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
        fun surveyUiColorsFor(primaryColor: String, baseColor: String): SurveyUiColors =
            toSurveyUiColors(SurveyCustomization(primaryColor, baseColor))

        @JvmStatic
        fun yesNoUnsetName(code: Int): String =
            when (code) {
                1 -> "YES"
                2 -> "NO"
                3 -> "UNSET"
                else -> "null"
            }

        @JvmStatic
        fun userTypeConstant(code: Int): String =
            when (code) {
                1 -> "USER"
                2 -> "SYNTHETICS"
                3 -> "CI_TEST"
                else -> "null"
            }
    }

    override operator fun invoke(target: Any?) {
        (target as EditorFragment).apply {
            onLoadingChanged()
            onLoadingChangedLegacy()
        }
    }
}

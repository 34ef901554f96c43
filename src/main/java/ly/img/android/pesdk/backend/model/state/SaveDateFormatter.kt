/*
 * Formats the current date using a match's first capture group as the SimpleDateFormat pattern,
 * and returns an empty string when the regex has no group.
 */
package ly.img.android.pesdk.backend.model.state

import java.text.SimpleDateFormat
import java.util.Date

object SaveDateFormatter : (MatchResult) -> String {
    override fun invoke(args: MatchResult): String {
        return if (args.groupValues.size > 1) {
            val dangerousSDF = args.groupValues[1] as String
            val sdf = SimpleDateFormat(dangerousSDF, SaveSettings.defaultLocale)
            sdf.format(Date())
        } else ""
    }
}

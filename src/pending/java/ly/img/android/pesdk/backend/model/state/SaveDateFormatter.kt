package ly.img.android.pesdk.backend.model.state

import matching.PatternMatch
import java.text.SimpleDateFormat
import java.util.Date

object SaveDateFormatter : (PatternMatch) -> String {
    override fun invoke(args: PatternMatch): String {
        // Group 1 is the date pattern, applied to the current time. Without it the result is an
        // empty string.
        return if (args.groupValues().size > 1) {
            val dangerousSDF = args.groupValues()[1] as String
            val sdf = SimpleDateFormat(dangerousSDF, SaveSettings.defaultLocale)
            sdf.format(Date())
        } else ""
    }
}

/*
 * Formats a draft timestamp as day, short month and year in the default locale, adding a counter
 * suffix for repeat drafts.
 */
package app.editor2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateDraftNameProvider() : TimeFormatter {

    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    override fun format(draftsCounter: Int, time: Long): String {
        val date = Date(time)
        var formattedDate: String = dateFormat.format(date)
        // A counter of 2 appends "(2)" with no space, and 1 or less adds nothing.
        if (draftsCounter > 1) {
            formattedDate += "(${draftsCounter})"
        }
        return formattedDate
    }
}

/*
 * Declares duration formatting, with an overload that uses the default locale.
 */
package app.effects.ui

import java.util.Locale

interface TimeFormatter {
    fun formatDuration(milliseconds: Long, locale: Locale): String

    fun formatDuration(milliseconds: Long): String =
        formatDuration(milliseconds, Locale.getDefault())
}

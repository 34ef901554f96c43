/*
 * Lazily builds the warning that a malformed host given for network request tracking is dropped.
 */
package app.tracking.config

import java.util.Locale

class MalformedHostMessage(
    private val rawHost: String
) : () -> String {
    private val featureName = "Network requests"

    override fun invoke(): String {
        // Locale.US keeps the formatting independent of the device locale.
        return String.format(
            Locale.US,
            "You are using a malformed host or ip address \"%s\" to setup %s tracking. " +
                "It will be dropped.",
            rawHost,
            featureName

        )
    }
}

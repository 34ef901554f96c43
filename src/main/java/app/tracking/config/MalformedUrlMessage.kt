/*
 * Lazily builds the warning that a malformed URL given for network request tracking is dropped.
 */
package app.tracking.config

import java.util.Locale

class MalformedUrlMessage(
    private val rawUrl: String
) : () -> String {
    private val featureName = "Network requests"

    override fun invoke(): String {
        // The first %s takes rawUrl and the second takes the fixed feature name.
        return String.format(
            Locale.US,
            "You are using a malformed url \"%s\" to setup %s tracking. " +
                "It will be dropped. Please try using a host name instead, e.g.: \"example.com\"",
            rawUrl,
            featureName

        )
    }
}

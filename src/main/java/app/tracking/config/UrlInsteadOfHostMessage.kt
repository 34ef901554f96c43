/*
 * Lazily builds the warning that a full URL was given where a tracking host was expected.
 */
package app.tracking.config

import java.net.URL
import java.util.Locale

internal class UrlInsteadOfHostMessage(
    private val rawUrl: String,
    private val parsedUrl: URL
) :
    () -> String {
    private val featureName = "Network requests"

    override fun invoke(): String {
        // The suggested host comes from parsedUrl, so the scheme and path of the input are left
        // out.
        return String.format(
            Locale.US,
            "You are using a url \"%s\" instead of a host to setup %s tracking. " +
                "You should use instead a valid host name: \"%s\"",
            rawUrl,
            featureName,
            parsedUrl.host
        )
    }
}

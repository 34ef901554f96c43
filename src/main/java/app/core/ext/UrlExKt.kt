package app.core.ext

import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

private val HOST_PATTERN: Pattern = Pattern.compile("^[a-zA-Z0-9.-]+$")
private val PATH_PATTERN: Pattern = Pattern.compile("^[a-zA-Z0-9-._~/]+$")

/**
 * Parses the trimmed String as an http(s) URL and returns its host without
 * the "www." prefix, or null if the String is not a valid URL or its host
 * or path contains unexpected characters.
 */
internal fun String.getWebsiteHost(): String? {
    try {
        val url = URL(trim())
        val host = url.host
        val path = url.path
        val protocol = url.protocol

        // Check if protocol is valid
        if (protocol != null && protocol.startsWith("http")) {
            // Validate host, and path to be a valid URL path
            val isValidHost = HOST_PATTERN.matcher(host).matches()
            // URL.path excludes the query and fragment, so those are never checked.
            // Percent-encoded paths fail because "%" is not allowed.
            val isValidPath = if (!path.isBlank()) PATH_PATTERN.matcher(path).matches() else true
            val validUrl = isValidHost && isValidPath
            if (validUrl) {
                val trimmedHostUrl = host.removePrefix("www.")
                if (trimmedHostUrl.isNotEmpty()) {
                    return trimmedHostUrl
                }
            }
        }
    } catch (e: MalformedURLException) {
        return null
    }
    return null
}

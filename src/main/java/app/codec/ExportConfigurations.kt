package app.codec

/**
 * The encoder configurations an export tries in turn (1 HEVC, 2 AVC, 3 the last fallback), named
 * for the log.
 */
object ExportConfigurations {
    fun name(configuration: Int): String = when (configuration) {
        1 -> "HEVC"
        2 -> "AVC"
        3 -> "AVC_FALLBACK"
        else -> "UNKNOWN($configuration)"
    }
}

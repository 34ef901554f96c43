package ly.img.android.sdk.config

import java.io.IOException

@Suppress("unused")

/**
 * This enum defines the possible modes to force the trim settings asset.
 */
enum class ForceTrimMode(private val serialValue: String) {
    ALWAYS("always"),

    SILENT("silent"),

    IF_NEEDED("ifneeded");

    fun toValue(): String = serialValue

    companion object {
        /**
         * An exact match is tried first, then the value without underscores, so "if_needed" also
         * maps to IF_NEEDED.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): ForceTrimMode = values().find { it.serialValue == value }
            ?: values().find { it.serialValue == value.replace("_", "") }
            ?: throw IOException("Cannot deserialize ForceTrimMode")
    }
}

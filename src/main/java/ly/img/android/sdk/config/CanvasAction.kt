/*
 * Names the canvas quick actions, each carrying the configuration string it is read from and
 * written back as by toValue.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class CanvasAction(@JvmField val value: String) {
    ADD("add"),
    BRINGTOFRONT("bringtofront"),
    DELETE("delete"),
    FLIP("flip"),
    INVERT("invert"),
    REDO("redo"),
    UNDO("undo"),
    PLAY_PAUSE("playpause"),
    SOUND_ON_OFF("soundonoff");

    companion object {
        // exact match first, then the value with underscores removed
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): CanvasAction = values().find {
            // For example "play_pause" misses this exact pass, becomes "playpause" in the second
            // and yields PLAY_PAUSE; casing is never changed, so "Undo" throws.
            it.value == value
        } ?: values().find {
            it.value == value.replace(
                "_",
                ""
            )
        } ?: throw IOException("Cannot deserialize CanvasAction")
    }

    fun toValue(): String = value
}

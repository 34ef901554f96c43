/*
 * Lists the actions shown on the main canvas, each storing its serialized string in value, which
 * toValue returns and forValue matches.
 */
package ly.img.android.sdk.config

import java.io.IOException

/**
 * @suppress
 */
internal enum class MainCanvasAction constructor(val value: String) {
    REDO("redo"),
    UNDO("undo"),
    PLAY_PAUSE("playpause"),
    SOUND_ON_OFF("soundonoff"),
    REMOVE_BACKGROUND("removebackground"),
    ;

    /**
     * @suppress
     */
    fun toValue(): String {
        return this.value
    }

    /**
     * @suppress
     */
    companion object {
        /**
         * @suppress
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): MainCanvasAction {
            apply {
                // The first pass compares the input unchanged, in declaration order, and returns
                // the first constant whose value is equal.
                for (enum in values()) {
                    if (enum.value == value) {
                        return enum
                    }
                }
                // retry with underscores removed from the input
                for (enum in values()) {
                    // For example, "play_pause" fails the first pass, becomes "playpause" and
                    // matches PLAY_PAUSE; input still unmatched raises IOException.
                    if (enum.value == value.replace("_", "")) {
                        return enum
                    }
                }
            }
            throw IOException("Cannot deserialize MainCanvasAction")
        }
    }
}

/*
 * Names the brush canvas quick actions and maps them to and from lowercase configuration strings,
 * with toValue as the inverse of forValue.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class BrushCanvasAction {
    BRINGTOFRONT,
    DELETE,
    REDO,
    UNDO;

    companion object {
        /**
         * Only exact lowercase matches are accepted, so "bring_to_front" or "Delete" throw
         * IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): BrushCanvasAction = when (value) {
            "bringtofront" -> BRINGTOFRONT
            "delete" -> DELETE
            "redo" -> REDO
            "undo" -> UNDO
            else -> throw IOException("Cannot deserialize BrushCanvasAction")
        }
    }

    fun toValue(): String = when (this) {
        BRINGTOFRONT -> "bringtofront"
        DELETE -> "delete"
        REDO -> "redo"
        UNDO -> "undo"
    }
}

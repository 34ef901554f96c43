/*
 * Accepts a file only when its path string ends in m4a and contains caption_ anywhere.
 */
package app.editor2

import java.io.File

internal object CaptionAudioFileFilter : (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        val filePath = file.toString()
        return filePath.endsWith("m4a") && filePath.contains("caption_")
    }
}

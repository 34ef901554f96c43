/*
 * Accepts a file only when its path text ends with m4a and also contains caption_ anywhere.
 */
package editor3

import java.io.File

object CaptionFileFilter : (File) -> Boolean {

    override fun invoke(
        file: File
    ): Boolean {

        val filename = "$file"

        return (
            filename.endsWith("m4a")
            && filename.contains("caption_")
        )

    }

}

package app.effects.ui

import java.io.File

/**
 * One accessor for each file role of a project.
 */
interface ProjectFiles {
    val audioFile: File

    val videoFile: File

    val cacheFile: File

    val outputFile: File

    val tempFile: File

    val thumbnailFile: File
}

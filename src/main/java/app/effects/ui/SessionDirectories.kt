/*
 * Resolves a fixed directory layout under a storage root: a session folder created at once, with
 * movies, camera and slideshow inside it and audio beside it under the root. Each path is built by
 * turning a File into a uri with uriHelper, appending one segment, and converting back through
 * FileUtils.fromUri. The four subfolder getters create their directory on each access when it is
 * missing, so only the session folder is made during construction.
 */
package app.effects.ui

import files.FileUtils
import java.io.File

internal class SessionDirectories(uriHelper: FileUris, storageDir: File) : ProjectFiles {
    private val sessionDir: File
    private val audioDir: File
    private val moviesDir: File
    private val cameraDir: File
    private val slideshowDir: File
    private val rootDir: File

    init {
        val sessionUri = uriHelper.toUri(storageDir).buildUpon().appendPath("session").build()
        val session = FileUtils.fromUri(sessionUri)
        if (!session.exists()) {
            session.mkdirs()
        }

        sessionDir = session

        val moviesUri = uriHelper.toUri(session).buildUpon().appendPath("movies").build()
        moviesDir = FileUtils.fromUri(moviesUri)

        // Audio sits under storageDir, not under the session folder.
        val audioUri = uriHelper.toUri(storageDir).buildUpon().appendPath("audio").build()
        audioDir = FileUtils.fromUri(audioUri)

        val cameraUri = uriHelper.toUri(session).buildUpon().appendPath("camera").build()
        cameraDir = FileUtils.fromUri(cameraUri)

        val slideshowsUri = uriHelper.toUri(session).buildUpon().appendPath("slideshow").build()
        slideshowDir = FileUtils.fromUri(slideshowsUri)
        rootDir = storageDir
    }

    override val videoFile: File
        get() {
            if (!moviesDir.exists()) {
                moviesDir.mkdirs()
            }
            return moviesDir
        }

    override val outputFile: File
        get() {
            if (!audioDir.exists()) {
                audioDir.mkdirs()
            }
            return audioDir
        }

    override val cacheFile: File
        get() {
            if (!cameraDir.exists()) {
                cameraDir.mkdirs()
            }
            return cameraDir
        }

    override val thumbnailFile: File
        get() {
            if (!slideshowDir.exists()) {
                slideshowDir.mkdirs()
            }
            return slideshowDir
        }

    /**
     * Returns the session folder itself, which init has already created.
     */
    override val audioFile: File
        get() = sessionDir

    override val tempFile: File
        get() = rootDir
}

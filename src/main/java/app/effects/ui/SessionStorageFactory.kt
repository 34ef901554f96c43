/*
 * Builds SessionDirectories for a root, using the app's private filesDir when rootDir is null.
 */
package app.effects.ui

import android.content.Context
import java.io.File

internal class SessionStorageFactory(
    private val context: Context,
    private val uriHelper: FileUris
) : ProjectFilesFactory {
    override fun createProjectFiles(rootDir: File?): ProjectFiles {
        return SessionDirectories(
            uriHelper,
            rootDir ?: context.filesDir
        )
    }
}

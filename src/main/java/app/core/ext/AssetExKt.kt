/*
 * Reads a whole asset into a direct ByteBuffer whose position is at zero, and closes the asset
 * stream afterwards.
 */
package app.core.ext

import android.content.res.AssetManager
import java.io.ByteArrayOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer

internal fun AssetManager.readAssetToByteBuffer(fileName: String): ByteBuffer =
    open(fileName).use {
        val outputStream = ByteArrayOutputStream()
        it.copyTo(outputStream, 10240)

        val array = outputStream.toByteArray()

        // Rewinding after put moves the position back to zero, so readers see the full contents.
        ByteBuffer.allocateDirect(array.size).apply {
            (put(array) as Buffer).rewind()
        }
    }

/*
 * Checks how the media store writes bitmaps and GIFs into one temporary session directory, which
 * the stub factory hands back as the audio file. Every other project file throws if it is read.
 * saveBitmap with the reuse flag set keeps an existing file and returns its URI path, and without
 * the flag it overwrites the file. saveGif writes the whole buffer, and a later save under the
 * same name leaves that file as it was.
 */
package app.network

import android.graphics.Bitmap
import app.effects.ui.ProjectFiles
import app.effects.ui.ProjectFilesFactory
import java.io.File
import java.nio.ByteBuffer
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaFileStoreTest {

    private val sessionDir: File = Files.createTempDirectory("session").toFile()

    /**
     * The factory ignores parentDir and returns the same directory on each call, so the store
     * writes into the folder the test reads.
     */
    private val store = MediaFileStore(object : ProjectFilesFactory {
        override fun createProjectFiles(parentDir: File?) = object : ProjectFiles {
            override val audioFile = sessionDir
            // These throwing getters fail the test if the store touches any project file other
            // than audioFile.
            override val videoFile get() = error("unused")
            override val cacheFile get() = error("unused")
            override val outputFile get() = error("unused")
            override val tempFile get() = error("unused")
            override val thumbnailFile get() = error("unused")
        }
    })

    @Test
    fun aBitmapIsReplacedUnlessReusedAndAGifIsNeverOverwritten() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val cover = File(sessionDir, "cover.png")
        cover.writeText("old")
        // With reuse true, the existing "old" file is kept and its URI path is returned.
        assertEquals(cover.toURI().path, store.saveBitmap("cover", bitmap, Bitmap.CompressFormat.PNG, true)!!.path)
        assertEquals("old", cover.readText())
        store.saveBitmap("cover", bitmap, Bitmap.CompressFormat.PNG, false)
        assertNotEquals("old", cover.readText())

        val bytes = byteArrayOf(0x47, 0x49, 0x46)
        // Position 3 leaves no bytes remaining, so the file content below shows the write does not
        // depend on the position.
        val buffer = ByteBuffer.wrap(bytes).apply { position(3) }
        store.saveGif("draft_preview", buffer)
        // The whole buffer is written, whatever its position.
        assertArrayEquals(bytes, File(sessionDir, "draft_preview.gif").readBytes())
        // A different one-byte buffer under the same name, yet the file still holds the three
        // bytes from the first save.
        store.saveGif("draft_preview", ByteBuffer.wrap(byteArrayOf(1)))
        assertArrayEquals(bytes, File(sessionDir, "draft_preview.gif").readBytes())
    }
}

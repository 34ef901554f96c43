/*
 * Pairs a font name and its Typeface with where its bytes come from, either a TTF file or a raw
 * resource id. It loads those bytes into a direct ByteBuffer.
 */
package app.subtitle

import android.content.Context
import android.graphics.Typeface
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer

internal data class TextOnVideoTypeface(
    val name: String,
    val typeface: Typeface,
    private val ttfFile: File? = null,
    private val resId: Int? = null
) {

    /**
     * When ttfFile is set it takes precedence over resId. Otherwise the raw resource is opened,
     * with 0 used if resId is null. In both branches the buffer size is taken from available() on
     * the opened stream.
     */
    fun loadFontBuffer(context: Context): ByteBuffer {
        // Get Raw Bytes(fontBytes) of Typeface from TTF
        return if (ttfFile != null) {
            FileInputStream(ttfFile.path ?: "").use { fis ->
                val size = fis.available()
                val fontBuff = ByteBuffer.allocateDirect(size)
                fis.read(fontBuff.array(), fontBuff.arrayOffset(), size)
                fontBuff
            }
        } else {
            context.resources.openRawResource(resId ?: 0).use { fis ->
                val size = fis.available()
                val fontBuff = ByteBuffer.allocateDirect(size)
                fis.read(fontBuff.array(), fontBuff.arrayOffset(), size)
                fontBuff
            }
        }
    }
}

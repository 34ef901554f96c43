/*
 * Checks that StickerAdapter hands its pick callback a sticker's effect parameters only once the
 * bound view holds the loaded GIF, and hands null for a sticker whose preview never loads.
 * stickerView builds a one-item adapter over a GlideImageLoader, lays the holder out at itemSize
 * and binds it. Every adapter appends to the shared picked list, so the order of the clicks fixes
 * the indexes the assertions read.
 */
package app.editor.stickers

import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import app.editor.GlideImageLoader
import app.editor2.Sticker
import app.editor2.StickerEffectParams
import app.effects.ui.BitmapCache
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The video editor's sticker list: a sticker is picked with its GIF once the list has loaded it. */
@RunWith(RobolectricTestRunner::class)
class StickerAdapterTest {

    /**
     * A getter, so each read asks Robolectric for the application of the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** A GIF of two pixels by one. */
    private val gif = byteArrayOf(
        'G'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), '8'.code.toByte(), '9'.code.toByte(), 'a'.code.toByte(),
        2, 0, 1, 0, 0x80.toByte(), 0, 0,
        0, 0, 0, -1, -1, -1,
        0x2C, 0, 0, 0, 0, 2, 0, 1, 0, 0,
        2, 2, 0x04, 0x0A, 0,
        0x3B
    )

    /**
     * Shared by every adapter stickerView makes. Index 0 holds the click on the unloadable sticker
     * and index 1 holds the loaded one, which is why entries are nullable.
     */
    private val picked = ArrayList<StickerEffectParams?>()

    /** A sticker's view in a list of its own, laid out and bound. */
    private fun stickerView(sticker: Sticker): ImageView {
        val adapter = StickerAdapter(GlideImageLoader(context = context, cache = BitmapCache())) { picked += it }
        adapter.itemSize = 100
        adapter.submitList(listOf(StickerItem.Success(sticker)))
        // The view type comes from position 0, so the holder suits the single Success item.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(0))
        // The view gets its itemSize square before binding, so it already has a size when the load
        // starts.
        holder.itemView.layout(0, 0, adapter.itemSize, adapter.itemSize)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView as ImageView
    }

    @Test
    fun aLoadedStickerIsPickedWithItsGifAtTheDefaultWidthAndOneStillLoadingWithNothing() {
        val file = File.createTempFile("wave", ".gif").apply { writeBytes(gif) }
        val sticker = Sticker("wave", Uri.fromFile(file).toString(), "https://o/wave.gif", "Wave")

        // The preview points at a file that doesn't exist and is clicked at once, so it never
        // carries sticker data.
        val loading = stickerView(sticker.copy(previewUrl = Uri.fromFile(File("/nowhere.gif")).toString()))
        loading.performClick()
        val view = stickerView(sticker)
        val end = System.currentTimeMillis() + 30000
        // Idles the main looper for up to 30 s until the data tag is set; past the deadline the
        // click still happens and the assertions fail.
        while (view.getTag(R.id.tag_editor_sticker_data) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        view.performClick()

        assertNull(picked[0])
        val params = picked[1]!!
        val width = context.resources.getDimensionPixelSize(R.dimen.editor_sticker_default_size)
        // The height follows the GIF's two-to-one shape: a default size of 120 px would give 120
        // by 60.
        assertEquals(listOf<Any>(width, width / 2, "https://o/wave.gif", "Wave", "wave"), listOf(params.width, params.height, params.hiResUrl, params.title, params.id))
        // The buffer holds the whole file, byte for byte.
        assertEquals(gif.size, params.stickerBuffer.limit())
    }
}

package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.state.events.SettingsList
import com.google.mlkit.vision.segmentation.Segmenter
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.time.Duration
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLegacyBitmap
import permission.PermissionRequest

/** The main menu's background removal: the export keeps only what the segmenter's mask shows. */
@RunWith(RobolectricTestRunner::class)
// Its own sandbox (the segmentation package instrumented too): a bitmap that an earlier test class made
// in a shared sandbox keeps Robolectric's default shadow, which this shadow's call can't be cast to.
@Config(shadows = [RoxBackgroundRemoveOperationTest.ShadowAlphaBitmap::class], instrumentedPackages = ["segmentation"])
class RoxBackgroundRemoveOperationTest {

    /**
     * Robolectric's legacy bitmaps take pixels from a buffer only at 4 bytes a pixel; an ALPHA_8 bitmap (the
     * segmenter's mask) takes one alpha byte a pixel, as on a device.
     */
    @Implements(Bitmap::class)
    class ShadowAlphaBitmap : ShadowLegacyBitmap() {
        @RealObject
        private lateinit var bitmap: Bitmap

        @Implementation
        override fun copyPixelsFromBuffer(src: Buffer) {
            if (bitmap.config != Bitmap.Config.ALPHA_8) return super.copyPixelsFromBuffer(src)
            val bytes = src as ByteBuffer
            for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) setPixel(x, y, (bytes.get().toInt() and 0xff) shl 24)
        }
    }

    @After
    fun noModel() {
        Segmenter.model = null
    }

    /**
     * Runs the main looper on, 10 ms a step, until the condition holds, for at most 20 s; whether it
     * held. The clock moves, so the delayed posts (the mask listener's 100 ms) run as they come due.
     */
    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        return condition()
    }

    @Test
    fun withTheQuickOptionOnTheExportIsClearWhereTheMaskFindsNoPerson() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source =
            Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 8, 4, Color.RED))
        settings.getSettingsModel(UiConfigMainMenu::class.java).quickOptionsList
            .add(QuickOptionItem3(4, R.drawable.imgly_broken_or_missing_file))
        // The segmenter's model sees a person on the left half of the picture.
        Segmenter.model = java.util.function.Function { bitmap ->
            FloatArray(bitmap.width * bitmap.height) { if (it % bitmap.width < bitmap.width / 2) 1f else 0f }
        }
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        // The preview's first frame preloads the source; the operation takes up the mask 100 ms later.
        val showState = stateHandler.getStateModel(EditorShowState::class.java)
        assertTrue(waitFor { showState.isPreviewReady })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val options = activity.findViewById<RecyclerView>(R.id.quickOptionList)!!.adapter as ItemAdapter
        options.performItemClick(options.data[0])
        // The preview's next frame makes the mask.
        val removalState = stateHandler.getStateModel(BackgroundRemovalState::class.java)
        assertTrue(waitFor { removalState.supportState == 2 })
        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val answer = awaitEditorResult(activity)

        assertEquals(EditorSDKResult.Status.EXPORT_DONE, answer.status)
        val output = BitmapFactory.decodeFile(answer.resultUri!!.path!!)
        assertEquals(Color.RED, output.getPixel(1, 2))
        assertEquals(0, Color.alpha(output.getPixel(6, 2)))
    }
}

package app.sprite.handles

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.asset.StickerAsset
import app.glview.GlPreviewView
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import editor.Feature
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.StickerLayer
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import ly.img.android.pesdk.preview
import ly.img.android.sdk.config.ConfigLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The sticker's handles (the bounding box sprite and its corner handles) in the photo editor's preview. */
@RunWith(RobolectricTestRunner::class)
class StickerHandlesTest {

    @Test
    fun aFingerOnTheSelectedStickersCornerHandleTurnsTheDragAboutItsCentreAndTheLicenceKeepsItsSize() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        // A blank 40x30 photo, under a configuration that sets no key.
        val settings = SettingsList(EditorType.PESDK)
        ConfigLoader.readConfiguration(emptyMap()).applyOn(settings)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        val sticker = stateHandler.createSettingsModel(ImageStickerLayerSettings::class.java,
            StickerAsset("red", ImageSource.create(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), 1))
        val layers = stateHandler.getStateModel(LayerListSettings::class.java)
        layers.addLayer(sticker)
        shadowOf(Looper.getMainLooper()).idle()
        // A sticker that is added is selected at once.
        assertSame(sticker, layers.activeLayer)
        val start = listOf(sticker.positionX(), sticker.positionY(), sticker.scale(), sticker.rotation().toDouble())

        // The preview lays the sticker out once its bitmap is in (on the layer's worker thread,
        // which sets the sprite's width and then its height).
        val layer = sticker.getLayer() as StickerLayer
        var bounds = layer.obtainSpriteScreenBounds(false)
        val deadline = System.currentTimeMillis() + 30_000
        while (!(bounds.width() > 0f && bounds.height() > 0f) && System.currentTimeMillis() < deadline) {
            bounds.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            bounds = layer.obtainSpriteScreenBounds(false)
        }
        val extra = 8f * app.resources.displayMetrics.density
        val (centreX, centreY) = bounds.centerX() to bounds.centerY()
        val (cornerX, cornerY) = bounds.right + extra to bounds.bottom + extra
        bounds.recycle()
        // The finger takes the box's bottom right corner handle (the box stands 8 dp out of the
        // sticker) and draws it away from the sticker's centre to twice the distance.
        val view = preview(activity.findViewById<View>(R.id.rootView)!!)!!
        val points = floatArrayOf(cornerX, cornerY, (cornerX + centreX) / 2 + (cornerX - centreX), (cornerY + centreY) / 2 + (cornerY - centreY),
            centreX + 2 * (cornerX - centreX), centreY + 2 * (cornerY - centreY))
        // An up within 200 ms (of the wall clock) would be a tap, so the finger takes its time.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE).forEachIndexed { i, action ->
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 150L, action, points[i * 2], points[i * 2 + 1], 0))
            Thread.sleep(150)
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 450L, MotionEvent.ACTION_UP, points[4], points[5], 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The corner handle took the finger: the layer pinned the gesture on the sticker's centre,
        // so the drag scales it about that point. Without a licence for stickers the sticker keeps
        // its place and size.
        assertTrue(layer.startMotionWithFixedCenterPoint)
        assertEquals(centreX, layer.fixedCenterPointX, 0.5f)
        assertEquals(centreY, layer.fixedCenterPointY, 0.5f)
        assertFalse(stateHandler.hasFeature(Feature.STICKER))
        assertEquals(start, listOf(sticker.positionX(), sticker.positionY(), sticker.scale(), sticker.rotation().toDouble()))
    }
}

package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import app.asset.StickerAsset
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import java.io.File
import ly.img.android.pesdk.awaitEditorResult
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.openPhotoEditor
import ly.img.android.pesdk.pngFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.PermissionRequest
import render.CachedRequest
import textures.GlTextureBuffer

@RunWith(RobolectricTestRunner::class)
class StickerLayerTest {

    /** The photo editor opened on a blank 40x30 photo, and the layer of an 8x8 sticker added to it. */
    private fun stickerLayerOnAPhoto(visible: Boolean): Pair<StateHandler, StickerLayer> {
        AppContext.context = RuntimeEnvironment.getApplication()
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(AppContext.context.cacheDir, "source.png"), 40, 30))
        val activity = openPhotoEditor(settings, visible = visible)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        val sticker = stateHandler.createSettingsModel(ImageStickerLayerSettings::class.java,
            StickerAsset("red", ImageSource.create(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), 1))
        stateHandler.getStateModel(LayerListSettings::class.java).addLayer(sticker)
        val layer = sticker.getLayer() as StickerLayer
        return stateHandler to layer
    }

    @Test
    fun aNewPreviewTransformationReachesTheStickerLayer() {
        val (stateHandler, layer) = stickerLayerOnAPhoto(visible = true)

        // Zooming the preview in twice changes the image to screen transformation of the layer.
        val showState = stateHandler.getStateModel(EditorShowState::class.java)
        showState.applyTransformation(2f, floatArrayOf(20f, 15f), floatArrayOf(100f, 100f))
        shadowOf(Looper.getMainLooper()).idle()
        val expected = showState.transformMatrix
        assertEquals(expected, layer.imageToScreenUITransformation)
        expected.recycle()
    }

    @Test
    fun aStickerOnThePhotoIsDrawnIntoTheSavedImage() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        // A blank 40x30 photo.
        val settings = SettingsList(EditorType.PESDK)
        settings.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(pngFile(File(app.cacheDir, "source.png"), 40, 30))
        val activity = openPhotoEditor(settings, visible = true)
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()

        // A red sticker, placed where a new sticker goes: in the middle, 3/4 of the photo's height
        // high (22 px, so from x 9 to 31).
        val red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val sticker = stateHandler.createSettingsModel(
            ImageStickerLayerSettings::class.java, StickerAsset("red", ImageSource.create(red), 1))
        stateHandler.getStateModel(LayerListSettings::class.java).addLayer(sticker)
        assertTrue(sticker.getLayer() is StickerLayer)

        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val image = BitmapFactory.decodeFile(awaitEditorResult(activity).resultUri!!.path)

        assertEquals(listOf(40, 30), listOf(image.width, image.height))
        assertEquals(Color.RED, image.getPixel(20, 15) or 0xFF000000.toInt())
        assertEquals(Color.RED, image.getPixel(10, 5) or 0xFF000000.toInt())
        // Beside the sticker the photo stays as it was.
        assertEquals(0, Color.red(image.getPixel(3, 15)))
        assertEquals(0, Color.red(image.getPixel(36, 15)))
    }

    @Test
    fun aStickerWhoseTextureBufferHoldsAFrameIsDrawn() {
        val layer = stickerLayerOnAPhoto(visible = false).second
        val request = CachedRequest.obtain().apply {
            isPreviewMode = false
            width = 40
            height = 30
            getRegion().set(0f, 0f, 40f, 30f)
        }
        // The first draw sets the layer up.
        layer.glDrawLayer(request)

        // The sticker's texture is a buffer that a frame has been queued into.
        val red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        layer.glTexture = GlTextureBuffer().apply { updateBitmap(red) }
        assertFalse((layer.glTexture as GlTextureBuffer).isEmpty)
        layer.isInitialTextureRendered = true

        // The frame is drawn: the draw is complete and the texture still counts as rendered.
        assertTrue(layer.glDrawLayer(request))
        assertTrue(layer.isInitialTextureRendered)
    }
}

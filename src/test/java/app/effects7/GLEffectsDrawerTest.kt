/*
 * Checks how GLEffectsDrawer picks, chains and draws visual effects by having recording renderers
 * log every render and release into shared lists, so no real GL drawing is needed. The drawables
 * hand out renderers by cache key. The mask renderer reports its output ready only on the second
 * frame. A two-clip segment index turns window-and-offset positions into timeline times. Each test
 * builds a drawer over these pieces, drives it through drawWithMatrices, setEffects, drawFrame or
 * release, and then compares the recorded names, textures and framebuffers with what the drawer is
 * expected to have done.
 */
package app.effects7

import android.net.Uri
import android.os.ParcelUuid
import android.util.Size
import app.dispatch.EffectLoadListener
import app.effects.lut.DefaultRenderParamsProvider
import app.effects.model.VisualTimedEffect
import app.gl2.GlUtils
import app.gl2.SizeInfo
import app.network.ScaleType
import app.network.VideoDrawParams
import app.video.resolution.Dimensions
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import app.background.EditorMode
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import com.fenriro.sdk.ve.media.DecodeParams
import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.util.Stack
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class GLEffectsDrawerTest {
    /** What the renderers were asked to draw: name, input texture, target framebuffer. */
    private val drawn = ArrayList<Triple<String, Int, Int>>()
    /**
     * Cache keys for which a renderer was built, in order; a key shared by several effects shows
     * up once when the drawer reuses its renderer.
     */
    private val created = ArrayList<String>()
    /**
     * Names of released renderers, in order; the mask renderer adds "mask" here, so if that entry
     * never appears, the drawer left the mask renderer alone.
     */
    private val released = ArrayList<String>()

    private inner class Renderer(val name: String) : EffectRenderer {
        override fun render(textureId: Int, textureUnit: Int, matrix: FloatBuffer, time: Float, timeFromStart: Float) {
            // The drawer's target arrives in the textureUnit argument, which is why the assertions
            // compare this slot with framebuffer ids.
            drawn += Triple(name, textureId, textureUnit)
        }

        override fun release() {
            released += name
        }
    }

    private inner class Drawable(override val type: Int, override val cacheKey: String) : VisualEffectDrawable {
        override val uuid: UUID = UUID.randomUUID()
        override val renderParamsProvider: RenderParamsProvider = DefaultRenderParamsProvider()
        override fun createEffectRenderer(drawSize: Size): EffectRenderer {
            // The key "broken" makes renderer creation fail, so the second test can see the drawer
            // report the effect by its drawable uuid and drop it.
            if (cacheKey == "broken") throw IllegalArgumentException("no such effect")
            created += cacheKey
            return Renderer(cacheKey)
        }
    }

    private class Mask(val uri: Uri) : VisualMaskEffectDrawable {
        override val effectUri: Uri = uri
        override val name: String = uri.toString()
        override val cacheKey = "MASK_SHADER_KEY"
        override val renderParamsProvider: RenderParamsProvider = DefaultRenderParamsProvider()
        override val uuid: UUID = UUID.randomUUID()
        override val type = 4
        override fun createEffectRenderer(drawSize: Size): EffectRenderer = throw IllegalStateException()
    }

    /** The mask renderer's part as the drawer sees it: its output needs two frames. */
    private inner class MaskRendererOfTwoFrames : MaskRenderer {
        var applied: VisualMaskEffectDrawable? = null
        var frames = 0
        override val sourceSize = Size(36, 64)
        /**
         * Returns false on the first call and true from the second on, so frames counts how often
         * the drawer asked; 2 means it tried once more after the first miss.
         */
        override fun convertFrame(texId: Int, params: DecodeParams) = ++frames > 1
        override fun updateFrameParams(buffer: ByteBuffer, params: DecodeParams) {}
        override fun applyEffect(effect: VisualMaskEffectDrawable) { applied = effect }
        override fun unloadEffect() {}
        override fun setCallback(callback: EffectLoadListener) {}
        override fun setMaxResolution(maxResolution: Int) {}
        override fun render(textureId: Int, textureUnit: Int, matrix: FloatBuffer, time: Float, timeFromStart: Float) {
            // Puts the time since the mask's start into the name, so the mask test can check how
            // that time was derived.
            drawn += Triple("mask at $timeFromStart", textureId, textureUnit)
        }
        /**
         * Adds "mask" to released, so a test can tell whether the drawer released the renderer it
         * was handed.
         */
        override fun release() { released += "mask" }
    }

    /** Clips of 1000 and 2000 ms: window 1 starts at 1000 ms on the timeline. */
    private val segments = SegmentIndex().apply {
        val drawParams = VideoDrawParams(ScaleType.ScaleTypeDefault, RectF(0f, 0f, 1f, 1f))
        setDurations(listOf(1000L, 2000L).map {
            VideoRecordRange(ParcelUuid(UUID.randomUUID()), it, 1f, Uri.EMPTY, drawParams = drawParams,
                type = EditorMode.GALLERY, pipApplied = false, containsAudio = true)
        })
    }

    /**
     * The default span runs from window 0 at 0 ms to window 1 at 1500 ms, which is 0 to 2500 ms on
     * the timeline (1000 + 1500), so it covers every time these tests draw at.
     */
    private fun timed(drawable: VisualEffectDrawable, start: Dimensions = Dimensions(0, 0), end: Dimensions = Dimensions(1, 1500)) =
        VisualTimedEffect(drawable, start, 0, end, 2500)

    /**
     * A Stack keeps insertion order, so the last argument is the top effect; "the last of a kind"
     * in the first test counts in this order.
     */
    private fun stackOf(vararg effects: VisualTimedEffect) = Stack<VisualTimedEffect>().apply { effects.forEach { add(it) } }

    @Test
    fun activeEffectsAreChainedAutoCutFirstWithTheLastOfAKindThenOverlaysAreDrawnOnTop() {
        // Drawn at window 1, 500 ms, which is 1500 ms on the timeline. Every effect is active
        // there except "later", which starts at window 1, 1000 ms, that is 2000 ms.
        val effects = stackOf(
            timed(Drawable(0, "lutA")),
            timed(Drawable(6, "six")),
            timed(Drawable(0, "lutB")),
            timed(Drawable(6, "later"), start = Dimensions(1, 1000)),
            timed(Drawable(7, "sticker")),
            timed(Drawable(5, "watermark")),
        )
        // The type-1 effect comes from the second stack, yet it is chained first, ahead of
        // everything in the main stack.
        val drawer = GLEffectsDrawer(36, 64, segments, MaskRendererOfTwoFrames(), effects, stackOf(timed(Drawable(1, "autoCut"))), false)

        drawer.drawWithMatrices(1.5f, 9, Dimensions(1, 500), SizeInfo(36, 64), GlUtils.IDENTITY_MATRIX, GlUtils.IDENTITY_MATRIX)

        val fb = drawer.framebuffers
        // There is one framebuffer more than the three chained effects. Each effect reads the
        // previous framebuffer's texture and writes into the next framebuffer, so fb[0] holds the
        // input and fb[3] the result. Of the two type-0 effects only the later one, lutB, draws,
        // and of the type-6 ones only "six", because "later" is not active yet.
        assertEquals(4, fb.size)
        assertEquals(
            listOf(
                Triple("autoCut", fb[0].textureId, fb[1].framebufferId),
                Triple("six", fb[1].textureId, fb[2].framebufferId),
                Triple("lutB", fb[2].textureId, fb[3].framebufferId),
                // Only the watermark draws over the result outside the preview.
                Triple("watermark", 0, 0),
            ),
            drawn,
        )

        // Cleared so that the second check sees only what the preview draw adds.
        drawn.clear()
        // With preview on, the type-7 sticker is drawn as an overlay before the watermark, and the
        // chain stays the same.
        drawer.preview = true
        // Window 0 at 500 ms is 500 ms on the timeline, still before "later" starts at 2000 ms.
        drawer.drawWithMatrices(1.5f, 9, Dimensions(0, 500), SizeInfo(36, 64), GlUtils.IDENTITY_MATRIX, GlUtils.IDENTITY_MATRIX)
        assertEquals(listOf("autoCut", "six", "lutB", "sticker", "watermark"), drawn.map { it.first })
    }

    @Test
    fun renderersAreSharedByKeyReleasedWhenTheirEffectsGoAndABrokenEffectIsReported() {
        val mask = MaskRendererOfTwoFrames()
        // Starts with no effects: null for the main stack and an empty second list.
        val drawer = GLEffectsDrawer(36, 64, segments, mask, null, emptyList(), true)
        val broken = timed(Drawable(1, "broken"))
        val reported = ArrayList<UUID>()
        drawer.errorListener = object : GLEffectsDrawer.EffectErrorListener {
            override fun onEffectError(errorUid: UUID) { reported += errorUid }
        }

        // The two "lut" drawables share one cache key, so a single renderer is built for both;
        // creating the renderer for "broken" throws.
        drawer.setEffects(stackOf(timed(Drawable(0, "lut")), timed(Drawable(0, "lut")), broken, timed(Mask(Uri.parse("file:///a")))), emptyList())
        assertEquals(listOf("lut"), created)
        assertEquals(listOf(broken.drawableUuid), reported)
        // The broken effect is dropped, leaving the two luts and the mask. The mask stays and adds
        // no report, even though its drawable throws if asked for a renderer.
        assertEquals(3, drawer.effects.size)

        // Replacing the effects releases the shared "lut" renderer once, although two effects used
        // it, and builds one for "six".
        drawer.setEffects(stackOf(timed(Drawable(6, "six"))), emptyList())
        assertEquals(listOf("lut"), released)
        // release frees the renderer still held, "six", and does not release "lut" a second time.
        drawer.release()
        // The mask renderer belongs to whoever made it.
        assertEquals(listOf("lut", "six"), released)
    }

    @Test
    fun theLastActiveMaskDrawsThroughTheMaskRendererUntilItsOutputIsReady() {
        val mask = MaskRendererOfTwoFrames()
        val first = Mask(Uri.parse("file:///first"))
        val last = Mask(Uri.parse("file:///last"))
        // At 1700 ms both "first" and "last" are active, and "last" is the later one, so it wins;
        // the third mask ends at window 0, 900 ms, and is no longer active.
        val effects = stackOf(timed(first), timed(last, start = Dimensions(1, 200)), timed(Mask(Uri.parse("file:///gone")), end = Dimensions(0, 900)))
        val drawer = GLEffectsDrawer(36, 64, segments, mask, effects, emptyList(), true)
        val params = DecodeParams(36, 64, 0, 21, VideoDrawParams(ScaleType.ScaleTypeDefault, RectF(0f, 0f, 1f, 1f)), Size(36, 64))

        // Window 1 at 700 ms is 1700 ms on the timeline.
        drawer.drawFrame(2f, 5, Dimensions(1, 700), SizeInfo(36, 64), params, 0, false)

        assertEquals(last, mask.applied)
        // The drawer applied the last active mask and called convertFrame until it returned true,
        // which took two calls.
        assertEquals(2, mask.frames)
        // 1700 ms on the timeline is 0.5 s into the mask that starts at 1200 ms.
        val target = drawer.getFramebuffer(Size(36, 64)).framebufferId
        // The mask draws twice, both times at 0.5 s, reading texture 0 and writing into the
        // framebuffer the drawer keeps for 36x64.
        assertEquals(listOf(Triple("mask at 0.5", 0, target), Triple("mask at 0.5", 0, target)), drawn)
    }
}

package captions2

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import app.subtitle.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** Where the captions' timeline goes from a position: the caption nearest to it, none inside one. */
@RunWith(RobolectricTestRunner::class)
class ObjectEffectFinderTest {

    private val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    private fun caption(startMs: Long, durationMs: Long) = ObjectEffect.TextEffect(
        ParcelUuid(UUID.randomUUID()), startMs, durationMs, 0, ObjectEffectCoordinatesParams(),
        appearanceParams = TextOnVideoAppearanceParams("hi", null, 0, 12f, IntArray(0), 0, 0, 0, false, "", false, 0),
        bitmap = bitmap, isCaption = true,
    )

    private fun sticker(startMs: Long, durationMs: Long) = ObjectEffect.StickerEffect(
        ParcelUuid(UUID.randomUUID()), startMs, durationMs, 0, ObjectEffectCoordinatesParams(), 0L, Uri.EMPTY, title = "", hiResUrl = "",
    )

    @Test
    fun theCaptionEndingLastBeforeThePositionWinsThenTheFirstAfterItAndNoneInsideOne() {
        val early = caption(0, 1000)
        val later = caption(1200, 300)
        val after = caption(5000, 1000)
        val next = caption(3000, 500)
        // A sticker covering the position is no caption: it neither holds the position nor is found.
        val effects = listOf(sticker(1000, 2000), later, after, next, early)

        assertSame(later, ObjectEffectFinder.findEffectAt(2000, effects))
        assertSame(early, ObjectEffectFinder.findEffectAt(-1, effects))
        // Both ends of a caption count as inside it.
        assertNull(ObjectEffectFinder.findEffectAt(1500, effects))
        assertNull(ObjectEffectFinder.findEffectAt(3000, effects))
    }
}

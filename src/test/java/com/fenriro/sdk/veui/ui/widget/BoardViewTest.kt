package com.fenriro.sdk.veui.ui.widget

import android.net.Uri
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.children
import app.gl2.SizeInfo
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

/**
 * The object board: a sticker shows in its time range, and dragging its view moves the effect,
 * which the board reports in canvas units when the finger lifts.
 */
@RunWith(RobolectricTestRunner::class)
class BoardViewTest {

    @Test
    fun draggingAStickerReportsItsNewCanvasPosition() {
        val released = mutableListOf<ObjectEffectCoordinatesParams>()
        val board = BoardView(RuntimeEnvironment.getApplication(), null)
        board.onActionCallback = object : BoardView.ActionCallback {
            // The canvas is twice the size of the board on screen.
            override val canvasSize = Size(1080, 1920)
            override fun onEffectPressed(effect: ObjectEffect) = Unit
            override fun onEffectTouched(effect: ObjectEffect?) = Unit
            override fun onEffectMoved(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) = Unit
            override fun onEffectReleased(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) {
                released += coordinates
            }
            override fun onEffectDeleted(effect: ObjectEffect) = Unit
        }
        board.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
        board.layout(0, 0, 540, 960)
        board.screenViewport = SizeInfo(540, 960)
        board.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
        board.layout(0, 0, 540, 960)
        val sticker = ObjectEffect.StickerEffect(
            ParcelUuid(UUID.randomUUID()), 1000L, 2000L, 0,
            ObjectEffectCoordinatesParams(100f, 200f, 200f, 200f, 1f, 0f),
            Uri.parse("file:///sticker.png"), "sticker", ""
        )
        board.setEffects(setOf(sticker))
        board.setPosition(1500L)

        val view = board.children.filterIsInstance<ImageView>().single { it.visibility == View.VISIBLE }
        // Canvas x 100 is view x 50 on the half-size board.
        assertEquals(50f, view.x)
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60f, 20f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 60f, 20f, 0))

        // 40 px to the right on screen is 80 canvas units.
        assertEquals(90f, view.x)
        assertEquals(180f, released.single().x, 0.01f)
        assertEquals(200f, released.single().y, 0.01f)
    }
}

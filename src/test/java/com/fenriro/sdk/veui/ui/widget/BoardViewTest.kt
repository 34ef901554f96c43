package com.fenriro.sdk.veui.ui.widget

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import app.gl2.SizeInfo
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The object board: a sticker shows in its time range; dragging its view moves the effect, which
 * the board reports in canvas units when the finger lifts, and dropping it on the delete button
 * deletes it.
 */
@RunWith(RobolectricTestRunner::class)
class BoardViewTest {

    private val released = mutableListOf<ObjectEffectCoordinatesParams>()
    private val deleted = mutableListOf<ObjectEffect>()
    private val sticker = ObjectEffect.StickerEffect(
        ParcelUuid(UUID.randomUUID()), 1000L, 2000L, 0,
        ObjectEffectCoordinatesParams(100f, 200f, 200f, 200f, 1f, 0f),
        Uri.parse("file:///sticker.png"), "sticker", ""
    )

    private fun boardWithSticker(): BoardView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val board = BoardView(activity, null)
        board.onActionCallback = object : BoardView.ActionCallback {
            // The canvas is twice the size of the board on screen.
            override val canvasSize = Size(1080, 1920)
            override fun onEffectPressed(effect: ObjectEffect) = Unit
            override fun onEffectTouched(effect: ObjectEffect?) = Unit
            override fun onEffectMoved(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) = Unit
            override fun onEffectReleased(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) {
                released += coordinates
            }
            override fun onEffectDeleted(effect: ObjectEffect) {
                deleted += effect
            }
        }
        board.screenViewport = SizeInfo(540, 960)
        activity.setContentView(board, ViewGroup.LayoutParams(540, 960))
        shadowOf(Looper.getMainLooper()).idle()
        board.setEffects(setOf(sticker))
        board.setPosition(1500L)
        shadowOf(Looper.getMainLooper()).idle()
        return board
    }

    private fun BoardView.stickerView() = children.filterIsInstance<ImageView>().firstOrNull { it.visibility == View.VISIBLE && it.id != R.id.editorBoardDeleteImage }

    /** A finger on the screen, from a point in the sticker, through the middle to the end. */
    private fun drag(board: BoardView, toX: Float, toY: Float) {
        val boardOnScreen = IntArray(2).also { board.getLocationOnScreen(it) }
        val fromX = boardOnScreen[0] + 70f
        val fromY = boardOnScreen[1] + 120f
        touch(board, listOf(
            MotionEvent.ACTION_DOWN to (fromX to fromY),
            MotionEvent.ACTION_MOVE to ((fromX + toX) / 2 to (fromY + toY) / 2),
            MotionEvent.ACTION_MOVE to (toX to toY),
            MotionEvent.ACTION_UP to (toX to toY)
        ))
    }

    /** Each action at its point on the screen, 10 ms apart. */
    private fun touch(board: BoardView, steps: List<Pair<Int, Pair<Float, Float>>>) {
        val boardOnScreen = IntArray(2).also { board.getLocationOnScreen(it) }
        val now = SystemClock.uptimeMillis()
        steps.forEachIndexed { index, (action, point) ->
            val event = MotionEvent.obtain(now, now + index * 10, action, point.first, point.second, 0)
            // The board gets the pointer in its own coordinates; the raw ones stay on the screen.
            event.offsetLocation(-boardOnScreen[0].toFloat(), -boardOnScreen[1].toFloat())
            board.dispatchTouchEvent(event)
        }
    }

    @Test
    fun draggingAStickerReportsItsNewCanvasPosition() {
        val board = boardWithSticker()
        val view = board.stickerView()!!
        // Canvas x 100 is view x 50 on the half-size board.
        assertEquals(50f, view.x)
        val boardOnScreen = IntArray(2).also { board.getLocationOnScreen(it) }

        drag(board, boardOnScreen[0] + 110f, boardOnScreen[1] + 120f)

        // 40 px to the right on screen is 80 canvas units.
        assertEquals(90f, view.x)
        assertEquals(180f, released.single().x, 0.01f)
        assertEquals(200f, released.single().y, 0.01f)
    }

    @Test
    fun droppingAStickerOnTheDeleteButtonDeletesIt() {
        val board = boardWithSticker()
        val location = IntArray(2)
        board.findViewById<View>(R.id.editorBoardDeleteImage)!!.getLocationOnScreen(location)

        drag(board, location[0] + 20f, location[1] + 20f)

        assertEquals(listOf<ObjectEffect>(sticker), deleted)
        assertNull(board.stickerView())
        assertEquals(emptyList<ObjectEffectCoordinatesParams>(), released)
    }

    @Test
    fun aStickerDraggedOverTheDeleteButtonAndAwayKeepsItsScale() {
        val board = boardWithSticker()
        val view = board.stickerView()!!
        val boardOnScreen = IntArray(2).also { board.getLocationOnScreen(it) }
        val delete = IntArray(2)
        board.findViewById<View>(R.id.editorBoardDeleteImage)!!.getLocationOnScreen(delete)
        val fromX = boardOnScreen[0] + 70f
        val fromY = boardOnScreen[1] + 120f
        // Onto the delete button, then back to where it started, and up there.
        touch(board, listOf(
            MotionEvent.ACTION_DOWN to (fromX to fromY),
            MotionEvent.ACTION_MOVE to ((fromX + delete[0] + 20f) / 2 to (fromY + delete[1] + 20f) / 2),
            MotionEvent.ACTION_MOVE to (delete[0] + 20f to delete[1] + 20f),
            MotionEvent.ACTION_MOVE to ((fromX + delete[0] + 20f) / 2 to (fromY + delete[1] + 20f) / 2),
            MotionEvent.ACTION_MOVE to (fromX to fromY),
            MotionEvent.ACTION_UP to (fromX to fromY)
        ))

        assertEquals(emptyList<ObjectEffect>(), deleted)
        assertEquals(1f, view.scaleX)
        assertEquals(1f, released.single().scale, 0.001f)
    }
}

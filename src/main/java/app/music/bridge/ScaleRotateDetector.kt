/*
 * Reports two-finger rotation in degrees. When a pair forms, the vector from the primary to the
 * secondary pointer is stored as the reference. Each move measures the current vector and reports
 * the angle between the two vectors whenever it differs from the last reported value. Lifts follow
 * the same rules as pinch scaling: with three or more pointers the lifted one is replaced and the
 * reference retaken; with two, the session ends and the remaining pointer waits armed. Begin and
 * end callbacks bracket each pairing.
 */
package app.music.bridge

import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.sqrt

class ScaleRotateDetector(scaleRotateListener: ScaleRotateListener) : MultiTouchDetector() {
    /**
     * Last reported angle; reset to 0, so the first differing move after a new pairing is
     * reported.
     */
    var rotationAngle = 0f
    val scaleRotateListener: ScaleRotateListener = scaleRotateListener
    val firstVector = Vector()
    val secondVector = Vector()
    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_CANCEL -> {
                if (tracking) {
                    scaleRotateListener.onScaleRotateEnd()
                    reset()
                }
            }
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP -> super.onTouchEvent(event)
            MotionEvent.ACTION_POINTER_DOWN -> {
                // An extra finger ends the current pair before the base class re-pairs; the
                // reference vector is then retaken from the new pair and a new session begins.
                if (tracking) {
                    scaleRotateListener.onScaleRotateEnd()
                }
                super.onTouchEvent(event)
                updateVectors(event, true)
                scaleRotateListener.onScaleRotateBegin()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (tracking) {
                    val pointerCount = event.pointerCount
                    val upIndex = event.actionIndex
                    val upPointerId = event.getPointerId(upIndex)
                    // needsReset starts true for two pointers, since lifting one leaves nothing to
                    // rotate against.
                    var needsReset = pointerCount <= 2
                    if (pointerCount > 2) {
                        val upIsPrimary = upPointerId == primaryPointerId
                        val stayingPointerId = if (upIsPrimary) secondaryPointerId else primaryPointerId
                        val tmp = findOtherPointerIndex(stayingPointerId, upIndex, event)
                        if (tmp >= 0) {
                            scaleRotateListener.onScaleRotateEnd()
                            if (upIsPrimary) {
                                primaryPointerId = event.getPointerId(tmp)
                            } else {
                                secondaryPointerId = event.getPointerId(tmp)
                            }
                            // Armed records whether the primary was the pointer replaced, which
                            // steers the base class on the next pointer down.
                            armed = upIsPrimary
                            scaleRotateListener.onScaleRotateBegin()
                            tracking = true
                        } else {
                            needsReset = true
                        }
                        updateVectors(event, true)
                    }
                    if (needsReset) {
                        updateVectors(event, true)
                        // Takes the id of the pointer that stays, then restores it as the armed
                        // primary after reset clears both ids.
                        val newTmp = if (upPointerId == primaryPointerId) secondaryPointerId else primaryPointerId
                        scaleRotateListener.onScaleRotateEnd()
                        reset()
                        primaryPointerId = newTmp
                        armed = true
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (tracking) {
                    updateVectors(event, false)
                    // These are aliases of the fields, so the normalisation below writes into the
                    // shared vectors, and the stored reference becomes a unit vector after the
                    // first move.
                    val firstVector = firstVector
                    val secondVector = secondVector

                    val d1 = sqrt(firstVector.x * firstVector.x + firstVector.y * firstVector.y)
                    firstVector.x /= d1
                    firstVector.y /= d1
                    val d2 = sqrt(secondVector.x * secondVector.x + secondVector.y * secondVector.y)
                    secondVector.x /= d2
                    secondVector.y /= d2
                    // A reference of (100, 0) gives alpha 0 and a current vector of (0, 100) gives
                    // beta of π/2, so the reported angle is 90; no wrapping is applied, so results
                    // lie between -360 and 360.
                    val alpha = atan2(firstVector.y, firstVector.x)
                    val beta = atan2(secondVector.y, secondVector.x)
                    // Angle between the initial and the current pointer vector, in degrees
                    val rotateAngle = (beta - alpha) * (180 / Math.PI)
                    val rotationEqual = (rotateAngle.toFloat() == rotationAngle)
                    if (!rotationEqual) {
                        rotationAngle = rotateAngle.toFloat()
                        scaleRotateListener.onRotate(rotationAngle)
                    }
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        rotationAngle = 0f
        firstVector.x = 0f
        firstVector.y = 0f
        secondVector.x = 0f
        secondVector.y = 0f
    }

    /**
     * isFirst selects the reference vector; otherwise the current vector is overwritten. Both
     * store the secondary pointer's position minus the primary's.
     */
    fun updateVectors(event: MotionEvent, isFirst: Boolean) {
        val first = event.findPointerIndex(primaryPointerId)
        val second = event.findPointerIndex(secondaryPointerId)
        val x1 = event.getX(first)
        val y1 = event.getY(first)
        val x2 = event.getX(second)
        val y2 = event.getY(second)
        val cx = x2 - x1
        val cy = y2 - y1
        (if (isFirst) firstVector else secondVector).let {
            it.x = cx
            it.y = cy
        }
    }

    interface ScaleRotateListener {
        fun onScaleRotateBegin()
        fun onScaleRotateEnd()
        fun onRotate(angle: Float)
    }

    /**
     * Mutable pair reused across events, so moves allocate no new vectors.
     */
    class Vector {
        var x = 0f
        var y = 0f
    }
}

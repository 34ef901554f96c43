/*
 * Reports pinch scale for two paired pointers. On pairing it copies the event as a reference and
 * calls onScaleBegin. Each move divides the current pair distance by the reference distance and
 * reports the result only when it changed. Lifting one of three or more pointers swaps in a
 * remaining pointer and retakes the reference. Lifting down to one pointer ends the session and
 * leaves the survivor armed as primary for the next pinch. Event copies are recycled on reset.
 */
package app.music.bridge

import android.view.MotionEvent
import kotlin.math.hypot

class ScaleDetector(val listener: ScaleListener) :
    MultiTouchDetector() {
    var previousEvent: MotionEvent? = null
    var lastEvent: MotionEvent? = null
    var scaleFactor = 0f
    var lastScaleFactor = 0f
    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Clears any leftover copies so a new gesture never measures against an event from
                // an earlier one.
                reset()
                super.onTouchEvent(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (tracking) {
                    listener.onScaleEnd()
                    // The base class re-pairs the pointers before the reference is captured and
                    // measured, so updateScale reads the new pair; measured against itself, the
                    // reference gives a factor of 1.
                    super.onTouchEvent(event)
                    previousEvent = MotionEvent.obtain(event)
                    updateScale(event)
                    listener.onScaleBegin()
                } else {
                    previousEvent?.recycle()
                    previousEvent = MotionEvent.obtain(event)
                    super.onTouchEvent(event)
                    updateScale(event)
                    listener.onScaleBegin()
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (tracking) {
                    val pointerCount = event.pointerCount
                    val upIndex = event.actionIndex
                    val upPointerId = event.getPointerId(upIndex)
                    // With two pointers, the lift leaves a single finger, so the session must end;
                    // with three or more, a replacement partner is looked for.
                    var needsReset = pointerCount <= 2
                    if (pointerCount > 2) {
                        val upIsPrimary = upPointerId == primaryPointerId
                        val stayingPointerId = if (upIsPrimary) secondaryPointerId else primaryPointerId
                        val tmp = findOtherPointerIndex(stayingPointerId, upIndex, event)
                        if (tmp >= 0) {
                            listener.onScaleEnd()
                            if (upIsPrimary) {
                                primaryPointerId = event.getPointerId(tmp)
                            } else {
                                secondaryPointerId = event.getPointerId(tmp)
                            }
                            // Armed records whether the primary was the pointer replaced, which
                            // decides in the base class whether the primary is kept on the next
                            // pointer down.
                            armed = upIsPrimary
                            listener.onScaleBegin()
                            tracking = true
                        } else {
                            needsReset = true
                        }
                        previousEvent?.recycle()
                        previousEvent = MotionEvent.obtain(event)
                        updateScale(event)
                    }
                    if (needsReset) {
                        updateScale(event)
                        // Takes the id of the pointer that stays; after reset clears both ids, it
                        // becomes the armed primary so a following pointer down pairs with it.
                        val newTmp = if (upPointerId == primaryPointerId) secondaryPointerId else primaryPointerId
                        listener.onScaleEnd()
                        reset()
                        primaryPointerId = newTmp
                        armed = true
                    }
                }
            }
            // Only the base handling runs, and it calls the overridden reset, so no onScaleEnd is
            // sent from here.
            MotionEvent.ACTION_UP -> super.onTouchEvent(event)
            MotionEvent.ACTION_CANCEL -> {
                if (tracking) {
                    listener.onScaleEnd()
                    reset()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (tracking) {
                    updateScale(event)
                    // lastScaleFactor starts at 0, so the first move after pairing always reports,
                    // for example a factor of 1.0.
                    val eq = scaleFactor.toDouble() == lastScaleFactor.toDouble()
                    if (!eq) {
                        listener.onScale(scaleFactor)
                        lastScaleFactor = scaleFactor
                    }
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        lastEvent?.recycle()
        previousEvent?.recycle()
        lastEvent = null
        previousEvent = null
        scaleFactor = 0f
        lastScaleFactor = 0f
    }

    // Scale is the current pointer distance divided by the distance in the reference event
    fun updateScale(event: MotionEvent) {
        lastEvent?.recycle()
        lastEvent = MotionEvent.obtain(event)
        // Without a reference, only the latest copy is kept and no factor is computed.
        if (previousEvent == null) return
        val firstIndexPrev = previousEvent!!.findPointerIndex(primaryPointerId)
        val secondIndexPrev = previousEvent!!.findPointerIndex(secondaryPointerId)
        val firstIndexEv = event.findPointerIndex(primaryPointerId)
        val secondIndexEv = event.findPointerIndex(secondaryPointerId)
        val cx1 = previousEvent!!.getX(firstIndexPrev)
        val cy1 = previousEvent!!.getY(firstIndexPrev)
        val cx2 = previousEvent!!.getX(secondIndexPrev)
        val cy2 = previousEvent!!.getY(secondIndexPrev)
        val bx1 = event.getX(firstIndexEv)
        val by1 = event.getY(firstIndexEv)
        val bx2 = event.getX(secondIndexEv)
        val by2 = event.getY(secondIndexEv)
        // Reference pointers 100 px apart and current pointers 150 px apart give 1.5; current
        // pointers 50 px apart give 0.5.
        scaleFactor = hypot(bx2 - bx1, by2 - by1) / hypot(cx2 - cx1, cy2 - cy1)
    }

    interface ScaleListener {
        fun onScaleBegin()
        fun onScaleEnd()
        fun onScale(factor: Float)
    }
}

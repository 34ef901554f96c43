/*
 * Subclasses TrimmerResultObserver, passing it a context and minimum and maximum durations, and
 * adds no members of its own.
 */
package app.editor.timeline

import android.content.Context
import app.effects6.TrimmerResultObserver

class TrimmerRangeView (private val fragment: VideoTrimmerFragment, context: Context, minDur: Long, maxDur: Long) :
    TrimmerResultObserver( context, minDur, maxDur) {
}

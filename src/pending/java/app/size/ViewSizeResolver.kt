/*
 * Resolves a view's size, returning it at once when getViewSizeImmediately yields one and
 * otherwise suspending until a pre-draw pass produces a non-null size. The listener is removed
 * either when it resumes the coroutine or when the coroutine is cancelled.
 */
package app.size

import android.view.View
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import viewsize.getViewSizeImmediately

/**
 * A [SizeResolver] that measures [view].
 *
 * @param view The [View] to measure.
 */
class ViewSizeResolver<T : View>(
    private val view: T,
    private val subtractPadding: Boolean
) : ViewSource<T> {

    override fun getView() = view

    override fun getSubtractPadding() = subtractPadding

    override suspend fun size() = getViewSizeImmediately() ?: suspendCancellableCoroutine { continuation ->
        val viewTreeObserver = view.viewTreeObserver
        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            private var isResumed = false

            override fun onPreDraw(): Boolean {
                val size = getViewSizeImmediately()
                if (size != null) {
                    // Stop listening once a size is known and resume only once.
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    } else {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    // Resuming a cancellable continuation twice throws, so the flag keeps later
                    // pre-draw passes from resuming again.
                    if (!isResumed) {
                        isResumed = true
                        continuation.resume(size)
                    }
                }
                // Returning true lets the draw proceed whether or not a size was found.
                return true
            }
        }
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        continuation.invokeOnCancellation {
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            } else {
                view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            }
        }
    }

    override fun equals(other: Any?) = this === other ||
        other is ViewSizeResolver<*> &&
        view == other.view &&
        subtractPadding == other.subtractPadding

    /**
     * Combines both fields that equals compares, so equal resolvers hash alike.
     */
    override fun hashCode() = 31 * view.hashCode() + subtractPadding.hashCode()
}

/*
 * Contract for picking content of type T with a host of type V.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.lang.ref.WeakReference

interface PickerContract<T, V> {

    /**
     * Returns RequestUi when a screen must be launched with an intent, Content when the result is
     * known at once, or null.
     */
    fun start(context: Context, args: Bundle?): PickResult<T>?
    fun handleResult(
        fragmentReference: WeakReference<V>?,
        intent: Intent,
        block: (T) -> Unit
    )

    fun clearReference(fragmentReference: WeakReference<V>?)

    sealed class PickResult<out T> {
        data class RequestUi<T>(val intent: Intent) : PickResult<T>()

        // Without an argument the content is an empty list.
        data class Content<T>(val content: T = emptyList<Any>() as T,) : PickResult<T>()
    }
}

/*
 * Undoes ComponentCallbacksRegistrar by unregistering the paired listener from its own context; a
 * null pair is ignored.
 */
package app.di3

import android.content.Context

internal object ComponentCallbacksUnregistrar :
        Function1<Pair<Context, ComponentCallbacksListener>?, Unit> {

    override fun invoke(p: Pair<Context, ComponentCallbacksListener>?) {
        p?.let {
            it.first.unregisterComponentCallbacks(it.second)
        }
    }
}

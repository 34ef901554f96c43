/*
 * Runs a block at once only if the view tree's or a fragment's view lifecycle has reached CREATED;
 * otherwise the block is dropped, not deferred.
 */
package app.core.ext

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner

inline fun View.runWhenLifecycleCreated(crossinline block: () -> Unit) {
    with(findViewTreeLifecycleOwner()) {
        if (this?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true) {
            block()
        }
    }
}

inline fun Fragment.runWhenFragmentViewCreated(crossinline block: () -> Unit) {
    with(this) {
        // view is checked first because viewLifecycleOwner throws when the fragment has no view.
        if (view != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            block()
        }
    }
}

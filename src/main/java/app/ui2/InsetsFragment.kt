/*
 * Base fragment that installs a window-insets callback on its root view. On each inset dispatch it
 * runs insetsListener and then applies the top inset as a margin to every view in insetViews.
 */
package app.ui2

import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.view.applyTopInsetMargin
import app.view.doOnApplyWindowInsets

abstract class InsetsFragment : Fragment {

    constructor() : super()
    constructor(@LayoutRes layoutID: Int) : super(layoutID)

    protected open val insetsListener: (WindowInsets) -> Unit = DefaultInsetsListener
    protected open val insetViews: Sequence<View> = sequenceOf()

    /**
     * Subclasses that override this must call super, or no insets callback is installed.
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.doOnApplyWindowInsets { insets ->
            insetsListener(insets)

            // The sequence is iterated again on every dispatch, so a lazily built sequence is
            // recomputed each time.
            for (view in insetViews) {
                view.applyTopInsetMargin(insets)
            }
        }
    }

    open fun onInsetsReady() {}

    private object DefaultInsetsListener : (WindowInsets) -> Unit {
        override fun invoke(insets: WindowInsets) {}
    }
}

// Stand-in for ViewBindingPropertyDelegate's fragment delegate (by.kirich1409.viewbindingdelegate),
// which no served registry carries: the binding of a fragment's view, made on first use.
package by.kirich1409.viewbindingdelegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's current view with [vbFactory]; a new view (the fragment's view was made
 * again) is bound anew.
 */
fun <F : Fragment, T : ViewBinding> Fragment.viewBinding(vbFactory: (View) -> T): ReadOnlyProperty<F, T> =
    object : ReadOnlyProperty<F, T> {
        private var binding: T? = null

        override fun getValue(thisRef: F, property: KProperty<*>): T {
            val view = thisRef.requireView()
            return binding?.takeIf { it.root === view } ?: vbFactory(view).also { binding = it }
        }
    }

/**
 * Binds with [viewBinder], which looks the views up from the fragment itself; a new view of the
 * fragment is bound anew.
 */
@JvmName("viewBindingFromFragment")
fun <F : Fragment, T : ViewBinding> F.viewBinding(viewBinder: (F) -> T): ReadOnlyProperty<F, T> =
    object : ReadOnlyProperty<F, T> {
        private var view: View? = null
        private var binding: T? = null

        override fun getValue(thisRef: F, property: KProperty<*>): T {
            val current = thisRef.requireView()
            if (view !== current) {
                binding = viewBinder(thisRef)
                view = current
            }
            return binding!!
        }
    }

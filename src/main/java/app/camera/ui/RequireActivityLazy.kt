/*
 * Returns the fragment's activity when invoked; throws if the fragment is not attached.
 */
package app.camera.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class RequireActivityLazy(private val fragment: Fragment) :
    () -> FragmentActivity {
    override fun invoke() = fragment.requireActivity()
}

/*
 * Returns the same fragment given at construction on every call, for use where a fragment supplier
 * is expected.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import androidx.fragment.app.Fragment

class EditorFragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
    public override operator fun invoke(): Fragment {
        return fragment
    }
}

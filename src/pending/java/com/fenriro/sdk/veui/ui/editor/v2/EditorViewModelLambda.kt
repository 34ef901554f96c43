/*
 * Resolves the EditorViewModel through Koin on each call. It is kept in the view model store of
 * the fragment the provider returns, while creation extras and the Koin scope come from the given
 * fragment.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel

class EditorViewModelLambda(
    private val fragment: Fragment,
    private val fragmentProvider: EditorFragmentProvider
) : Function0<EditorViewModel?> {
    override operator fun invoke(): EditorViewModel {
        return resolveViewModel(
            vmClass = EditorViewModel::class,
            viewModelStore = (fragmentProvider.invoke() as ViewModelStoreOwner).viewModelStore,
            extras = fragment.getDefaultViewModelCreationExtras(),
            scope = fragment.getKoinScope(),
            parameters = null,
        )
    }
}

package app.editor.callbacks2

import androidx.fragment.app.Fragment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Hands the fragment's context to a Koin definition as its parameter.
 */
internal class FragmentContextProvider(private val fragment: Fragment) : () -> ParametersHolder {
    /**
     * requireContext throws if the fragment is not attached.
     */
    override fun invoke(): ParametersHolder = parametersOf(fragment.requireContext())
}

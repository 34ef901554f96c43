/*
 * Supplies Koin injection parameters lazily; each call wraps the editor fragment's context, so it
 * must run while the fragment is attached.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class EditorContextLambda(private val editor: EditorV2Fragment) : Function0<ParametersHolder> {
    public override operator fun invoke(): ParametersHolder {
        return parametersOf(editor.requireContext())
    }
}

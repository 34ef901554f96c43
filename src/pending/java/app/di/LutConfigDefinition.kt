package app.di

import app.editor.EditorConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LutConfigDefinition : (Scope, ParametersHolder) -> EditorConfig {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): EditorConfig {
        // The arguments are positional, so their order must match the EditorConfig constructor
        // exactly.
        return EditorConfig(3000L, 250000L, 1000L, 3L, 10000L, 8000L, true, true, true, true, "luts", true, true, true, true, -31390460)
    }
}

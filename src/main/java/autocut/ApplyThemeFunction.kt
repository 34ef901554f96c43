/*
 * Wraps the view model's applyTheme as a plain function value, passing each theme straight
 * through.
 */
package autocut

import app.autocut.AutoCutTheme

internal class ApplyThemeFunction(
    val viewModel: AutoCutViewModel,
) : Function1<AutoCutTheme, Unit> {

    override fun invoke(p1: AutoCutTheme) {
        viewModel.applyTheme(p1)
    }
}

/*
 * A dialog callback that logs the last applied theme and applies it again through the view model,
 * and that only logs when no theme has been applied.
 */
package autocut

import android.util.Log
import logging.LoggerHolder

class RetryThemeAction(private val fragment: AutoCutFragment) : () -> Unit {

    override fun invoke() {
        val model = fragment.viewModel

        "Retry previous theme = ${model.appliedTheme}".also {
            Log.d("AutoCut", it)
            LoggerHolder.logger?.log("AutoCut", it)
        }

        model.appliedTheme?.let { lastThemeId ->
            model.applyTheme(lastThemeId)
        }
    }
}

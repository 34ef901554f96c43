/*
 * Outcome holding either a list of themes or a nullable error message.
 */
package app.autocut

sealed class AutoCutResult {

    data class Success(val themes: List<AutoCutTheme>) : AutoCutResult()

    data class Error(val message: String?) : AutoCutResult()
}

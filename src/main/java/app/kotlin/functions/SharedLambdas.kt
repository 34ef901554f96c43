/*
 * Holds shared lambda instances: an always-true predicate, no-op functions and, privately, a
 * null-returning and an identity function.
 */
package app.kotlin.functions

object SharedLambdas {
    val truePredicate: (Any) -> Boolean = {
        true
    }

    val unitFunction3: (Any, Any, Any) -> Unit = { _: Any, _: Any, _: Any ->
        // do nothing
    }

    private val nullFunction1: (Any) -> Any? = { null }

    private val identityFunction1: (Any) -> Any = { it }

    private val unitFunction1: (Any) -> Unit = {}

    private val unitFunction2: (Any, Any) -> Unit = { _, _ -> }
}

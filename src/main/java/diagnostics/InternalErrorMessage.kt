/*
 * Supplies a fixed error message through a no-argument function object.
 */
package diagnostics

internal object InternalErrorMessage : Function0<String> {
    override fun invoke(): String = "Internal operation failed on ComponentPredicate"
}

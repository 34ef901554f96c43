/*
 * Supplies a fixed message about ignored writes as a lazy function.
 */
package diagnostics

internal object WriteIgnoredMessage : Function0<String> {
    override fun invoke(): String = "Write operation ignored, session is expired or RUM feature is disabled."
}

/*
 * Logger implementation that discards every message it receives.
 */
package app.core.ext

class NoOpLogger : Logger {
    override fun log(tag: String?, message: String) = Unit
}

/*
 * Base logger: log passes a message to the subclass's write only when the message's level is at
 * least the configured level.
 */
package logging

internal abstract class Logger(
    val level: LogLevel,
) {
    fun debug(msg: String) = log(LogLevel.DEBUG, msg)

    fun log(level: LogLevel, msg: String) {
        if (isLoggable(level)) {
            write(level, msg)
        }
    }

    internal abstract fun write(level: LogLevel, msg: String)

    internal fun isLoggable(level: LogLevel): Boolean = this.level <= level
}

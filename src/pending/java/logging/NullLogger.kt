/*
 * Logger at level NONE whose write discards every message.
 */
package logging

internal class NullLogger : Logger(LogLevel.NONE) {

    override fun write(level: LogLevel, msg: String) {
        // NO-OP (null)
    }
}

/*
 * Supplies a duration in milliseconds to whoever asks for it.
 */
package app.pip;

public interface DurationSource {
    long getDurationMs();
}

/*
 * Supplies a position as a long through getPosition.
 */
package app.effects6;

public interface TimeSource {

    long getPosition();
}

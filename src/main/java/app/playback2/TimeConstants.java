/*
 * Holds one shared Rational, frameDuration, equal to 1000 over 1.
 */
package app.playback2;

import app.background.Rational;

public final class TimeConstants {
    public static final Rational frameDuration = new Rational(1000L, 1L);
}

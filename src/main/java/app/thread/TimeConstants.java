/*
 * Defines the nanoseconds in one microsecond, 1000, taken from TimeUnit.
 */
package app.thread;

import java.util.concurrent.TimeUnit;

public final class TimeConstants {

    public final static long NANOS_PER_MICRO = TimeUnit.MICROSECONDS.toNanos(1L);
}

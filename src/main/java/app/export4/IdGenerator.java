/*
 * Shares one process-wide atomic counter starting at zero, whose increments need no locking across
 * threads.
 */
package app.export4;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
    public static final AtomicInteger counter = new AtomicInteger(0);
}

/*
 * Cancellation signal with a fixed message whose stack trace is always left empty.
 */
package animation;

import java.util.concurrent.CancellationException;

public final class MutationInterruptedException extends CancellationException {
    public MutationInterruptedException() {
        super("Mutation interrupted");
    }

    @Override
    public Throwable fillInStackTrace() {
        // Sets an empty trace instead of capturing the stack, so building and throwing the
        // exception stays cheap.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}

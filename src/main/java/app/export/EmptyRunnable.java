package app.export;

public final class EmptyRunnable implements Runnable {
    /**
     * This can run any number of times with no effect.
     */
    @Override
    public void run() {
        // intentionally does nothing
    }
}

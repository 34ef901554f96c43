package app.export;

public final class EmptyRunnable implements TallarelTrackLoader {
    /**
     * This can run any number of times with no effect.
     */
    @Override
    public void run() {
        // intentionally does nothing
    }
}

/*
 * Treats the device as supported unless its performance level is PERF_C0_NOT_SUPPORTED.
 */
package app.dispatch;

public final class PerformanceSupportCheck implements SupportCheck {
    public final PerformanceLevelProvider levelProvider;

    public PerformanceSupportCheck(PerformanceLevelProvider levelProvider) {
        this.levelProvider = levelProvider;
    }

    @Override
    public boolean isSupported() {
        // The level is fetched again on each call, unlike PerformanceResolutionProvider, which
        // reads it once.
        return this.levelProvider.getPerformanceLevel() != PerformanceLevel.PERF_C0_NOT_SUPPORTED;
    }
}

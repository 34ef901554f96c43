/*
 * Answers every resolution query with the one resolution attached to the performance level.
 * Preview, capture, record and output therefore always match; for example, PERF_C3_MEDIUM gives HD
 * for all four.
 */
package app.dispatch;

public final class PerformanceResolutionProvider implements ResolutionProvider {

    public final PerformanceLevelProvider levelProvider;
    public final PerformanceLevel performanceLevel;

    public PerformanceResolutionProvider(PerformanceLevelProvider levelProvider) {
        this.levelProvider = levelProvider;
        // The level is read only once, here, so later changes reported by levelProvider do not
        // change this object's answers.
        this.performanceLevel = levelProvider.getPerformanceLevel();
    }

    @Override
    public Resolutions.Resolution getPreviewResolution() {
        return this.performanceLevel.resolution;
    }

    @Override
    public Resolutions.Resolution getCaptureResolution() {
        return this.performanceLevel.resolution;
    }

    @Override
    public Resolutions.Resolution getRecordResolution() {
        return this.performanceLevel.resolution;
    }

    @Override
    public Resolutions.Resolution getOutputResolution() {
        return this.performanceLevel.resolution;
    }
}

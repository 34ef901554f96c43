/*
 * Ranks device performance from not supported up to highest and gives each level the resolution it
 * uses. The three lowest levels get VGA360, medium gets HD, and the top two get FHD.
 */
package app.dispatch;

public enum PerformanceLevel {
    PERF_C0_NOT_SUPPORTED(Resolutions.Resolution.VGA360),
    PERF_C1_LOWEST(Resolutions.Resolution.VGA360),
    PERF_C2_LOW(Resolutions.Resolution.VGA360),
    PERF_C3_MEDIUM(Resolutions.Resolution.HD),
    PERF_C4_HIGH(Resolutions.Resolution.FHD),
    PERF_C5_HIGHEST(Resolutions.Resolution.FHD);

    /**
     * PerformanceResolutionProvider returns this same value for all four resolution kinds.
     */
    public final Resolutions.Resolution resolution;

    PerformanceLevel(Resolutions.Resolution resolution) {
        this.resolution = resolution;
    }
}

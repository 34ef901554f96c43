/*
 * Supplies the device's PerformanceLevel to the resolution provider and the support check.
 */
package app.dispatch;

public interface PerformanceLevelProvider {
    PerformanceLevel getPerformanceLevel();
}

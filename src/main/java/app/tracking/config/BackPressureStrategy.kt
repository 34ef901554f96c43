/*
 * Bundles a capacity (default 1024), a mitigation value (default 2) and two callbacks.
 */
package app.tracking.config

data class BackPressureStrategy(
    internal val capacity: Int = 1024,
    internal val onThresholdReached: () -> Unit,
    internal val onItemDropped: (data: Any) -> Unit,
    internal val backpressureMitigation: Int = 2
)

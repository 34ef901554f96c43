/*
 * An effect that runs the single command runScan() as its default, start and file commands. It
 * sends no stop commands.
 */
package app.background

import com.fenriro.sdk.core.effects.ArEffectInfo

class ScanEffect(override val effectInfo: ArEffectInfo) : EffectBase() {
    /**
     * Built once, on first use, and shared by all three overrides, without thread-safe locking.
     */
    private val commands = lazy(LazyThreadSafetyMode.NONE) { listOf("runScan()") }

    override fun getDefaultCommands(params: BackgroundSource): List<String> =
        commands.value

    override fun getStartCommands(params: BackgroundSource): List<String> =
        commands.value

    override fun getFileCommands(background: BackgroundSource.FileBackground): List<String> =
        commands.value
}

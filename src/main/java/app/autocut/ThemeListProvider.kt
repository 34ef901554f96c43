package app.autocut

internal class ThemeListProvider(private val themeHolder: ThemeHolder) : () -> Boolean {

    /**
     * Returns the holder's running flag as it is at each call.
     */
    override fun invoke(): Boolean = themeHolder.isRunning
}

package app.autocut

internal class ThemeListProvider(private val themeHolder: ThemeHolder) : () -> Any {

    /**
     * Returns the holder's array as it is at each call, typed only as Any.
     */
    override fun invoke(): Any = themeHolder.array
}

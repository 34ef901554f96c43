package app.export

/**
 * Where a finished export goes once it has succeeded.
 */
interface ExportNavigator {
    fun showResult()
}

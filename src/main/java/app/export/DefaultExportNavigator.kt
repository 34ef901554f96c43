package app.export

/**
 * The navigator that the export module binds: the editor's activity shows the result from the
 * export state it observes, so there is no screen to open here.
 */
class DefaultExportNavigator : ExportNavigator {
    override fun showResult() {
    }
}

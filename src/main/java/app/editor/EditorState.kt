package app.editor

import app.export.ExportTaskParams

/**
 * The editor's current export parameters: the editor's session sets them when the clips or their
 * aspect change (the last set wins), and the screens after the editor (the cover picker) read them
 * as an ExportParamsHolder. Null until they are first set.
 */
class EditorState : ExportParamsHolder {

    @get:JvmName("exportParams")
    var exportParams: ExportTaskParams? = null

    override fun getExportParams(): ExportTaskParams? = exportParams
}

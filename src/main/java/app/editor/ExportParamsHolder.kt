package app.editor

import app.export.ExportTaskParams

/**
 * Holds the editor's current export parameters (clips, effects and cover frame size); null until
 * the editor has set them.
 */
interface ExportParamsHolder {
    fun getExportParams(): ExportTaskParams?
}

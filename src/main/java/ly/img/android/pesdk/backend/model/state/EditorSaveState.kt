/*
 * Holds the options for one export: the output Uri, saver options, a completion callback and the
 * export format. The format is resolved when it is read, using SaveSettings, LoadState and
 * EditorShowState. hasChangedSettings ORs the dirty flags of a fixed list of settings classes. It
 * adds video composition for VESDK and trim unless asked to ignore it, plus the layer list's own
 * check. It needs a bound state handler unless unbound use is allowed.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import app.export.AbstractRoxSaver
import editor.EditorType
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ui.state.ExportFormat

/**
 * Model that holds the options for an export process
 */
class EditorSaveState : ImglyState() {
    @JvmField
    @Volatile var isInitialized: Boolean = false

    interface SaveCallback {
        fun onSaved(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?)
    }

    @JvmField var outputUri: Uri? = null
    @JvmField var exportOptions: AbstractRoxSaver? = null
    @JvmField
    var saveCallback: SaveCallback? = null

    /**
     * The export format. [ExportFormat.AUTO] is resolved from the loaded source when read.
     */
    var exportFormat: ExportFormat? = ExportFormat.AUTO
        get() {
            // A null format falls back to the one set in SaveSettings; if that is AUTO it is
            // resolved below.
            if (field == null) {
                field = getStateModel(SaveSettings::class).exportFormat
            }
            if (field === ExportFormat.AUTO) {
                val loadState = getStateModel(LoadState::class.java)
                field =
                    if (loadState.sourceState != LoadState.SourceState.PESDK_IMAGE) ExportFormat.VIDEO_MP4 else {
                        val imageFormat = loadState.getImageSource()?.imageFormat ?: ImageFileFormat.UNSUPPORTED
                        when(imageFormat) {
                            ImageFileFormat.PNG, ImageFileFormat.GIF -> ExportFormat.IMAGE_PNG
                            else -> ExportFormat.IMAGE_JPEG
                        }
                    }

                // A png source or a pending animation is exported as png
                val editorShowState = getStateModel(EditorShowState::class)
                // Either flag forces PNG, overriding even the VIDEO_MP4 choice.
                if (editorShowState.isPngSource || editorShowState.hasPendingAnimation) {
                    field = ExportFormat.IMAGE_PNG
                }
            }
            return field
        }
        set(exportFormat) {
            field = exportFormat
        }

    fun hasChangedSettings(ignoreTrimEvents: Boolean): Boolean {
        // Uses the non-short-circuit or, so every isSettingsDirty check runs even after one
        // returns true.
        var dirtyEvents = isSettingsDirty("ly.img.android.pesdk.backend.model.state.TransformSettings")
        dirtyEvents = dirtyEvents or isSettingsDirty("ly.img.android.pesdk.backend.model.state.FilterSettings")
        dirtyEvents = dirtyEvents or isSettingsDirty("ly.img.android.pesdk.backend.model.state.FocusSettings")
        dirtyEvents = dirtyEvents or isSettingsDirty("ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings")
        dirtyEvents = dirtyEvents or isSettingsDirty("ly.img.android.pesdk.backend.model.state.AudioOverlaySettings")
        dirtyEvents = dirtyEvents or isSettingsDirty("ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings")
        if (editorType === EditorType.VESDK) {
            dirtyEvents = dirtyEvents or isSettingsDirty("ly.img.android.pesdk.backend.model.state.VideoCompositionSettings")
        }
        if (!ignoreTrimEvents) {
            dirtyEvents = dirtyEvents or isSettingsDirty("ly.img.android.pesdk.backend.model.state.TrimSettings")
        }
        val stateHandler = stateSource
        // With no handler and unbound use disallowed, this throws instead of answering false.
        if (stateHandler == null && !allowUnbounded) {
            throw StateObservable.StateUnboundedException()
        }
        if (stateHandler is StateHandler) {
            // The layer list is read straight from the handler's settings map; if it is absent,
            // the cast yields null and it counts as clean.
            val layerListSettings = stateHandler.getSettingsMap()[StateHandler.keyOf(
                LayerListSettings::class.java
            )] as Settings?
            dirtyEvents = dirtyEvents or (layerListSettings
                ?.hasDirtyProperties() == true)
        }
        return dirtyEvents
    }
}

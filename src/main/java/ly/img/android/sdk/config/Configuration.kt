/*
 * Copies a set of nullable editor options onto a SettingsList in one pass through applyOn. The
 * tools array rebuilds the main menu. Plain flags go straight into settings models or static
 * fields. Each nested section object then applies itself in a fixed order: transform runs after
 * forceCrop may have changed it, and export is applied through a default instance when unset. Most
 * option writes sit in their own try that swallows NoClassDefFoundError, so a class missing at
 * runtime does not stop the remaining options from being applied.
 */
package ly.img.android.sdk.config

import android.util.Log

import app.state.events.SettingsList

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.StickerLayer
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SpacerItem
import ly.img.android.pesdk.utils.DataSourceArrayList

import editor.EditorType
import editor.Feature

/**
 * Each property is read when applyOn runs. A null property is skipped there, except export, so
 * unset options keep whatever the SettingsList already holds.
 */
class Configuration {
    var adjustment: Adjustment? = null
    var audio: AudioClass? = null
    var brush: Brush? = null
    var custom: Custom? = null
    var composition: CompositionClass? = null
    var enableZoom: Boolean? = null
    var singleToolUse: Boolean? = null
    var export: Export? = null
    /**
     * Unlike most properties, filter, frame, overlay, sticker and text start as fresh instances.
     * Their applyOn therefore runs even when never configured, unless a caller sets them to null.
     */
    var filter: FilterClass? = FilterClass()
    var transform: Transform? = null
    var focus: Focus? = null
    var forceCrop: Boolean? = null
    internal var frame: FrameClass? = FrameClass()
    var autoSelectSprites : Boolean? = null
    var moveSpritesWithoutSelection: Boolean? = null
    /**
     * Only membership matters here: applyOn checks each MainCanvasAction with contains, so the
     * order of the array and any duplicates have no effect.
     */
    internal var mainCanvasActions: Array<MainCanvasAction>? = null
    var overlay: OverlayClass? = OverlayClass()
    var snapping: Snapping? = null
    var sticker: StickerClass? = StickerClass()
    var text: Text? = Text()
    var trim: TrimClass? = null
    var obvilix: Obvilix? = null
    var watermark: WatermarkClass? = null
    /**
     * A set theme only produces an informational log entry and changes no setting.
     */
    var theme: String? = null
    /**
     * The order of this array becomes the menu order. An empty array leaves the main menu with no
     * tools at all.
     */
    var tools: Array<Tool>? = null

    fun applyOn(settingsList: SettingsList) {
        try {
            // The whole rebuild shares one try. If a NoClassDefFoundError is thrown partway
            // through the loop, the tools added so far stay in the cleared list and the rest are
            // lost.
            tools?.let { newTools ->
                // A tool is only offered if the editor type supports its feature; trimming also requires VESDK
                fun hasFeature(feature: Feature): Boolean {
                    if (settingsList.editorType.hasFeature(feature)) {
                        if (feature == Feature.TRIM && settingsList.editorType != EditorType.VESDK) {
                            return false
                        }
                        return true
                    }
                    return false
                }

                // toolList is edited in place rather than replaced, so the menu model keeps the
                // same list instance.
                val currentTools = settingsList.getSettingsModel(UiConfigMainMenu::class.java).toolList
                currentTools.clear()
                for (newTool in newTools) {
                    // item is set to null when the editor type lacks the feature, which drops the
                    // entry without any log. A tool listed twice is added twice, because each pass
                    // builds a new ToolItem.
                    var item: ToolItem?

                    when(newTool) {
                        Tool.COMPOSITION -> {
                            item = ToolItem(
                                R.string.vesdk_video_composition_title_name,
                                "imgly_tool_composition",
                                ImageSource.create(R.drawable.imgly_icon_tool_video_composition)
                            )

                            if (!hasFeature(Feature.COMPOSITION)) {
                                item = null
                            }
                        }
                        Tool.AUDIO -> {
                            item = ToolItem(
                                R.string.vesdk_audio_composition_title_name,
                                "imgly_tool_audio_overlay_options",
                                ImageSource.create(R.drawable.imgly_icon_tool_audio)
                            )

                            if (!hasFeature(Feature.AUDIO)) {
                                item = null
                            }
                        }
                        Tool.ADJUSTMENT -> {
                            item = ToolItem(
                                R.string.pesdk_adjustments_title_name,
                                "imgly_tool_adjustment",
                                ImageSource.create(R.drawable.imgly_icon_tool_adjust)
                            )

                            if (!hasFeature(Feature.ADJUSTMENTS)) {
                                item = null
                            }
                        }
                        Tool.BRUSH -> {
                            item = ToolItem(
                                R.string.pesdk_brush_title_name,
                                "imgly_tool_brush",
                                ImageSource.create(R.drawable.imgly_icon_tool_brush)
                            )

                            if (!hasFeature(Feature.BRUSH)) {
                                item = null
                            }
                        }
                        Tool.FILTER -> {
                            item = ToolItem(
                                R.string.pesdk_filter_title_name,
                                "imgly_tool_filter",
                                ImageSource.create(R.drawable.imgly_icon_tool_filters)
                            )

                            if (!hasFeature(Feature.FILTER)) {
                                item = null
                            }
                        }
                        Tool.FOCUS -> {
                            item = ToolItem(
                                R.string.pesdk_focus_title_name,
                                "imgly_tool_focus",
                                ImageSource.create(R.drawable.imgly_icon_tool_focus)
                            )

                            if (!hasFeature(Feature.FOCUS)) {
                                item = null
                            }
                        }
                        Tool.FRAME -> {
                            item = ToolItem(
                                R.string.pesdk_frame_title_name,
                                "imgly_tool_frame",
                                ImageSource.create(R.drawable.imgly_icon_tool_frame)
                            )

                            if (!hasFeature(Feature.FRAME)) {
                                item = null
                            }
                        }
                        Tool.OVERLAY -> {
                            item = ToolItem(
                                R.string.pesdk_overlay_title_name,
                                "imgly_tool_overlay",
                                ImageSource.create(R.drawable.imgly_icon_tool_overlay)
                            )

                            if (!hasFeature(Feature.OVERLAY)) {
                                item = null
                            }
                        }
                        Tool.STICKER -> {
                            item = ToolItem(
                                R.string.pesdk_sticker_title_name,
                                "imgly_tool_sticker_selection",
                                ImageSource.create(R.drawable.imgly_icon_tool_sticker)
                            )

                            if (!hasFeature(Feature.STICKER)) {
                                item = null
                            }
                        }
                        Tool.TEXT -> {
                            item = ToolItem(
                                R.string.pesdk_text_title_name,
                                "imgly_tool_text",
                                ImageSource.create(R.drawable.imgly_icon_tool_text)
                            )

                            if (!hasFeature(Feature.TEXT)) {
                                item = null
                            }
                        }
                        // OBVILIX is gated by Feature.TEXT_DESIGN and uses the text design tool
                        // identifier and icon.
                        Tool.OBVILIX -> {
                            item = ToolItem(
                                R.string.pesdk_obviLix_title_name,
                                "imgly_tool_text_design",
                                ImageSource.create(R.drawable.imgly_icon_tool_text_design)
                            )

                            if (!hasFeature(Feature.TEXT_DESIGN)) {
                                item = null
                            }
                        }
                        Tool.TRANSFORM -> {
                            item = ToolItem(
                                R.string.pesdk_transform_title_name,
                                "imgly_tool_transform",
                                ImageSource.create(R.drawable.imgly_icon_tool_transform)
                            )

                            if (!hasFeature(Feature.TRANSFORM)) {
                                item = null
                            }
                        }
                        // Example: for an editor type that reports Feature.TRIM but is not
                        // EditorType.VESDK, hasFeature returns false and the trim entry is
                        // dropped.
                        Tool.TRIM -> {
                            item = ToolItem(
                                R.string.vesdk_video_trim_title_name,
                                "imgly_tool_trim",
                                ImageSource.create(R.drawable.imgly_icon_tool_trim)
                            )

                            if (!hasFeature(Feature.TRIM)) {
                                item = null
                            }
                        }
                    }

                    if (item != null) {
                        currentTools.add(item)
                    }
                }
            }
        } catch (e: NoClassDefFoundError) {}
        // This block runs before transform?.applyOn below, so the false default it may write into
        // allowFreeCrop is what transform then applies. A value the caller already set for
        // allowFreeCrop is kept.
        if (forceCrop != null && forceCrop == true) {
            try {
                // aspectMode is written whether or not transform is present. When transform is
                // null, no allowFreeCrop default is written at all.
                settingsList.getSettingsModel(UiConfigAspect::class.java).aspectMode = 3

                transform?.let {
                    if (it.allowFreeCrop == null) it.allowFreeCrop = false
                }
            } catch (e: NoClassDefFoundError) {}
        }

        // Both canvas flags are copied as given: an explicit false overrides the CanvasSettings
        // value, and null leaves it unchanged.
        autoSelectSprites?.let { newValue ->
            try {
                settingsList.getSettingsModel(CanvasSettings::class.java).isAutoSelectSprites = newValue
            } catch (e: NoClassDefFoundError) {}
        }

        moveSpritesWithoutSelection?.let { newValue ->
            try {
                settingsList.getSettingsModel(CanvasSettings::class.java).isMoveSpritesWithoutSelection = newValue
            } catch (e: NoClassDefFoundError) {}
        }

        transform?.applyOn(settingsList)
        adjustment?.applyOn(settingsList)
        brush?.applyOn(settingsList)

        // EditorShowState.defaultFlags is a static field, so clearing it affects every editor
        // opened later in the process, not just this settingsList. Only an explicit false acts;
        // null and true leave the flags alone.
        if (enableZoom != null && enableZoom == false) {
            try {
                // Clear bit 2 of the default show-state flags
                val flags = EditorShowState.defaultFlags
                // Worked example: for flags 7, 7 and 2 is 2, so 7 xor 2 gives 5. For flags 5 the
                // test fails and nothing is written, so the xor can never switch the bit back on.
                if ((flags and 2) == 2) {
                    EditorShowState.defaultFlags = flags xor 2
                }
            } catch (e: NoClassDefFoundError) {}
        }

        // Only an explicit false turns single tool use off; null and true leave the main menu as
        // it is.
        if (singleToolUse != null && singleToolUse == false) {
            try {
                settingsList.getSettingsModel(UiConfigMainMenu::class.java).singleToolUse = false
            } catch (e: NoClassDefFoundError) {}
        }

        (export ?: Export()).applyOn(settingsList)
        // Export was applied just above through a default Export() when unset, so export settings
        // are written on every call. The sections from here on are skipped when null.
        filter?.applyOn(settingsList)
        focus?.applyOn(settingsList)
        frame?.applyOn(settingsList)
        audio?.applyOn(settingsList)
        composition?.applyOn(settingsList)

        // Each item is kept by takeIf only when its action is listed. The three inner lists always
        // reach fillWithSpacers, even when empty. Example: actions = [UNDO] passes the groups [],
        // [] and [undo item].
        mainCanvasActions?.let { actions ->
            try {
                val ui = settingsList.getSettingsModel(UiConfigMainMenu::class.java)

                SpacerItem.ItemListBuilder.fillWithSpacers(
                    @Suppress("UNCHECKED_CAST")
                    (ui.quickOptionsList as DataSourceArrayList<Any>),
                    listOfNotNull(
                        listOfNotNull(
                            QuickOptionItem(4, R.string.pesdk_common_remove_bg, ImageSource.create(R.drawable.imgly_icon_bgremoval))
                                .takeIf { actions.contains(MainCanvasAction.REMOVE_BACKGROUND) },
                            QuickOptionItem(3, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_mute_unmute))
                                .takeIf { actions.contains(MainCanvasAction.SOUND_ON_OFF) }
                        ),
                        listOfNotNull(
                            QuickOptionItem(2, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option))
                                .takeIf { actions.contains(MainCanvasAction.PLAY_PAUSE) }
                        ),
                        listOfNotNull(
                            DisabledQuickOptionItem(0, R.drawable.imgly_icon_undo)
                                .takeIf { actions.contains(MainCanvasAction.UNDO) },
                            DisabledQuickOptionItem(1, R.drawable.imgly_icon_redo)
                                .takeIf { actions.contains(MainCanvasAction.REDO) }
                        )
                    )
                )
            } catch (e: NoClassDefFoundError) {}
        }

        overlay?.applyOn(settingsList)

        // The snapping values are static fields written on three classes. Each write has its own
        // try, so a class absent at runtime does not stop the others from being set. The values
        // stay in effect for later editors in the same process. The text and text design layers
        // (i1_2, j1_2) stand nowhere in the repository, so only the sticker layer's are written.
        snapping?.let { newSnapping ->

            newSnapping.rotation?.let { newRotation ->
                if (newRotation.enabled != null && newRotation.enabled == false) {
                    // Disabling rotation snapping writes an empty snap-point array. It also skips
                    // snapToAngles and threshold entirely, even when they are set.
                    val emptyArray:FloatArray = FloatArray(0)

                    try {
                        StickerLayer.SORTED_ROTATION_SNAP_POINTS = emptyArray
                    } catch (e: NoClassDefFoundError) {}
                } else {
                    // The angles are copied index by index into a new FloatArray, so the static
                    // field holds that array and not the caller's collection.
                    newRotation.snapToAngles?.let { newAngles ->
                        val angles: FloatArray = FloatArray(newAngles.size)

                        newAngles.forEachIndexed { index, degree->
                            angles[index] = degree
                        }
                        try {
                            StickerLayer.SORTED_ROTATION_SNAP_POINTS = angles
                        } catch (e: NoClassDefFoundError) {}
                    }

                    // SNAP_RANGE_IN_DP is also written by the position threshold further down.
                    // That write runs later, so when both thresholds are set, the position value
                    // is the one that stays.
                    newRotation.threshold?.let { newThreshold ->
                        val threshold = newThreshold.toFloat()
                        try {
                            StickerLayer.SNAP_RANGE_IN_DP = threshold
                        } catch (e: NoClassDefFoundError) {}
                    }
                }
            }

            newSnapping.position?.let { newPosition ->
                if (newPosition.enabled != null && newPosition.enabled == false) {
                    try {
                        // Disabling position snapping writes NaN to all four paddings. The center
                        // flags and SNAP_RANGE_IN_DP are left as they were.
                        StickerLayer.SNAP_PADDING_TOP = Float.NaN
                        StickerLayer.SNAP_PADDING_LEFT = Float.NaN
                        StickerLayer.SNAP_PADDING_RIGHT = Float.NaN
                        StickerLayer.SNAP_PADDING_BOTTOM = Float.NaN
                    } catch (e: NoClassDefFoundError) {}
                } else {
                    // An unset padding is stored as NaN
                    if(newPosition.snapToTop?.isNaN() != true) {
                        // This line is reached only when snapToTop is null or a non-NaN number.
                        // Null writes NaN and clears that side; an explicit NaN skips the write
                        // and keeps the previous static value; any other number is written.
                        // Example: snapToTop = 0.1 sets SNAP_PADDING_TOP to 0.1, while snapToTop =
                        // NaN leaves it as before.
                        val snapToTop = newPosition.snapToTop ?: Float.NaN
                        try {
                            StickerLayer.SNAP_PADDING_TOP = snapToTop
                        } catch (e: NoClassDefFoundError) {}
                    }
                    // The same three cases as the top side apply to left, right and bottom.
                    if(newPosition.snapToLeft?.isNaN() != true) {
                        val snapToLeft = newPosition.snapToLeft ?: Float.NaN
                        try {
                            StickerLayer.SNAP_PADDING_LEFT = snapToLeft
                        } catch (e: NoClassDefFoundError) {}
                    }
                    if(newPosition.snapToRight?.isNaN() != true) {
                        val snapToRight = newPosition.snapToRight ?: Float.NaN
                        try {
                            StickerLayer.SNAP_PADDING_RIGHT = snapToRight
                        } catch (e: NoClassDefFoundError) {}
                    }
                    if(newPosition.snapToBottom?.isNaN() != true) {
                        val snapToBottom = newPosition.snapToBottom ?: Float.NaN
                        try {
                            StickerLayer.SNAP_PADDING_BOTTOM = snapToBottom
                        } catch (e: NoClassDefFoundError) {}
                    }

                    // The center flags are written only when given, so null keeps the previous
                    // process-wide value.
                    newPosition.snapToHorizontalCenter?.let { newSnap ->
                        try {
                            StickerLayer.SNAP_TO_HORIZONTAL_CENTER = newSnap
                        } catch (e: NoClassDefFoundError) {}
                    }

                    newPosition.snapToVerticalCenter?.let { newSnap ->
                        try {
                            StickerLayer.SNAP_TO_VERTICAL_CENTER = newSnap
                        } catch (e: NoClassDefFoundError) {}
                    }


                    newPosition.threshold?.let { newThreshold ->
                        val threshold = newThreshold.toFloat()
                        try {
                            StickerLayer.SNAP_RANGE_IN_DP = threshold
                        } catch (e: NoClassDefFoundError) {}
                    }
                }
            }
        }

        // Sticker and text are applied after all the snapping writes. Both run by default, since
        // these properties start as instances.
        sticker?.applyOn(settingsList)
        text?.applyOn(settingsList)
        trim?.applyOn(settingsList)
        obvilix?.applyOn(settingsList)
        watermark?.applyOn(settingsList)

        // The theme value itself is never used; only its presence triggers the log line.
        theme?.let {
            Log.i("ConfigLoader","Runtime Themes not supported in the Android SDK")
        }
    }
}

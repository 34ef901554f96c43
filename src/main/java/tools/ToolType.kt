package tools

import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/**
 * A tool of the editor: its id, as the tool items and UiStateMenu name it, and the panel that
 * shows it. The panel class is looked up by name when the tool opens, so a tool whose panel is not
 * part of the build fails there (NoClassDefFoundError) and nowhere else.
 */
class ToolType(val id: String, private val panelClassName: String) {

    val panelClass: Class<out AbstractToolPanel>
        get() = try {
            Class.forName(panelClassName).asSubclass(AbstractToolPanel::class.java)
        } catch (e: ClassNotFoundException) {
            throw NoClassDefFoundError(panelClassName)
        }

    override fun equals(other: Any?): Boolean = other is ToolType && other.id == id

    override fun hashCode(): Int = id.hashCode()

    companion object {
        private const val PANELS = "ly.img.android.pesdk.ui.panels."

        private val tools = listOf(
            ToolType("imgly_tool_mainmenu", PANELS + "MenuToolPanel"),
            ToolType("imgly_tool_adjustment", PANELS + "AdjustmentToolPanel"),
            ToolType("imgly_tool_transform", PANELS + "TransformToolPanel"),
            ToolType("imgly_tool_frame", PANELS + "FrameToolPanel"),
            ToolType("imgly_tool_filter", PANELS + "FilterToolPanel"),
            ToolType("imgly_tool_focus", PANELS + "FocusToolPanel"),
            ToolType("imgly_tool_overlay", PANELS + "OverlayToolPanel"),
            ToolType("imgly_tool_sticker_selection", PANELS + "StickerToolPanel"),
            ToolType("imgly_tool_sticker_options", PANELS + "StickerOptionToolPanel"),
            ToolType("imgly_tool_brush", PANELS + "BrushToolPanel"),
            ToolType("imgly_tool_brush_color", PANELS + "ColorOptionBrushToolPanel"),
            ToolType("imgly_tool_text", PANELS + "TextToolPanel"),
            ToolType("imgly_tool_text_options", PANELS + "TextOptionToolPanel"),
            ToolType("imgly_tool_text_foreground_color", PANELS + "TextColorToolPanel"),
            ToolType("imgly_tool_text_background_color", PANELS + "TextBackgroundColorToolPanel"),
            ToolType("imgly_tool_text_design", PANELS + "ObviLixToolPanel"),
            ToolType("imgly_tool_text_design_options", PANELS + "ObviLixOptionToolPanel"),
            ToolType("imgly_tool_text_design_color", PANELS + "ObviLixColorToolPanel"),
            ToolType("imgly_tool_audio_overlay_options", PANELS + "AudioGalleryToolPanel"),
            ToolType("imgly_tool_composition", PANELS + "VideoCompositionToolPanel"),
            ToolType("imgly_tool_composition_trim", PANELS + "VideoCompositionTrimToolPanel"),
            ToolType("imgly_tool_video_library", PANELS + "VideoLibraryToolPanel"),
            ToolType("imgly_tool_trim", PANELS + "VideoTrimToolPanel"),
            ToolType(
                "imgly_tool_sprite_duration",
                "ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel"
            )
        ).associateBy { it.id }

        /** The tool of that id, or null for an id that no panel of the editor shows. */
        @JvmStatic
        fun forId(id: String): ToolType? = tools[id]
    }
}

/*
 * Holds attribute id arrays for trimmer, timeline, editor, effect, recording and block views, plus
 * helpers over enum sets and Long values. Every R.attr array lists its entries in ASCII order of
 * attribute name, and every framework array lists literal numbers in ascending order.
 * pickEnumValue chooses between a current value and a preferred one. intersectRange builds a new
 * Long from the z_2.e and z_2.d values of two Long arguments. zza implements e0_2 by reading
 * through sa_2.e.
 */
package styleable

import b0.u_2
import com.misavia.learning.R
import com.google.android.gms.internal.measurement.sa_2
import d10.p0_2
import d10.y_2
import h2.z_2
import ut.e0_2
import ut.g0_2

object StyleableAttrs : e0_2 {
    val emptyAttrs = intArrayOf()
    /**
     * When an array like this is passed to obtainStyledAttributes, each value in the result sits
     * at the same index as its id here, so inserting or reordering ids shifts every later index;
     * this one holds 17 ids, the last named video_trimmer rather than trimmer.
     */
    val trimmerAttrs = intArrayOf(
        R.attr.trimmer_base_line,
        R.attr.trimmer_black_line_height,
        R.attr.trimmer_border_line,
        R.attr.trimmer_borders_margin,
        R.attr.trimmer_corner_radius,
        R.attr.trimmer_default_color,
        R.attr.trimmer_left_pointer,
        R.attr.trimmer_play_control_visible,
        R.attr.trimmer_player_line_height,
        R.attr.trimmer_pointer_center_line_color,
        R.attr.trimmer_right_pointer,
        R.attr.trimmer_shadow_offset,
        R.attr.trimmer_side_rect_width,
        R.attr.trimmer_thumb_height,
        R.attr.trimmer_time_visible,
        R.attr.trimmer_wrong_color,
        R.attr.video_trimmer_player_pointer_color
    )

    /**
     * Four ids, all under the timeline_video_volume prefix, in name order.
     */
    val volumeAttrs = intArrayOf(
        R.attr.timeline_video_volume_background,
        R.attr.timeline_video_volume_color,
        R.attr.timeline_video_volume_icon,
        R.attr.timeline_video_volume_text_size_factor
    )

    val thumbnailAttrs = intArrayOf(
        R.attr.thumbnail_corner_radius,
        R.attr.thumbnail_picker_image_height,
        R.attr.thumbnail_picker_pointer
    )

    /**
     * camelCase names come before snake_case ones because uppercase letters sort below the
     * underscore in ASCII.
     */
    val timelineEditorAttrs = intArrayOf(
        R.attr.timelineCornerRadius,
        R.attr.timelineEffectsViewAlpha,
        R.attr.timelineEffectsViewHeight,
        R.attr.timelineThumbHeight,
        R.attr.timelineThumbWidth,
        R.attr.timelineThumbnailsViewHeight,
        R.attr.timeline_editor_seekbar_thumb,
        R.attr.timeline_editor_seekbar_thumb_color
    )

    /**
     * Holds 28 ids; the same ASCII rule puts the timeline_ entries at the end of the list.
     */
    val timelineStyleAttrs = intArrayOf(
        R.attr.timelineAddVideoButtonStyle,
        R.attr.timelineBottomIncrementIndicatorStyle,
        R.attr.timelineBottomShadowStyle,
        R.attr.timelineContentParentStyle,
        R.attr.timelineEffectLeftPointer,
        R.attr.timelineEffectRightPointer,
        R.attr.timelineEffectsContainerStyle,
        R.attr.timelinePlayerLineStyle,
        R.attr.timelineSingleTimelineStyle,
        R.attr.timelineTimeCurrentTextStyle,
        R.attr.timelineTimeTotalTextStyle,
        R.attr.timelineTopIncrementIndicatorStyle,
        R.attr.timelineTopShadowStyle,
        R.attr.timelineTransitionIconBg,
        R.attr.timelineTransitionIconImageSize,
        R.attr.timelineTransitionIconViewSize,
        R.attr.timelineVideoContainerStyle,
        R.attr.timelineVideoRangeLeftPointer,
        R.attr.timelineVideoRangeRightPointer,
        R.attr.timelineVideoTimeLabelStyle,
        R.attr.timelineVideoViewBgColor,
        R.attr.timelineVolumeStyle,
        R.attr.timeline_scroll_initial_offset,
        R.attr.timeline_scroll_speed_multiplier,
        R.attr.timeline_scrollable_area_percent,
        R.attr.timeline_supports_add_new_video,
        R.attr.timeline_video_corner_radius,
        R.attr.timeline_video_timeline_height
    )

    val timelineEffectAttrs = intArrayOf(
        R.attr.timeline_audio_effect_height,
        R.attr.timeline_effect_default_alpha,
        R.attr.timeline_effect_drag_alpha,
        R.attr.timeline_effect_drag_invalid_color,
        R.attr.timeline_effect_height,
        R.attr.timeline_effect_padding,
        R.attr.timeline_single_line_vertical_margin
    )

    val playbackControllerAttrs = intArrayOf(
        R.attr.playback_controller_icons_chain
    )

    /**
     * Mixes music_trimmer ids with shared trimmer ids; the trimmer_ entries follow because m sorts
     * before t.
     */
    val musicTrimmerAttrs = intArrayOf(
        R.attr.music_trimmer_border_line,
        R.attr.music_trimmer_left_pointer,
        R.attr.music_trimmer_right_pointer,
        R.attr.music_trimmer_volume_color,
        R.attr.trimmer_player_pointer_color,
        R.attr.trimmer_player_pointer_width,
        R.attr.trimmer_pointer_width,
        R.attr.trimmer_shadow_color
    )

    /**
     * Despite the array's name, it also holds the done-button visibility id and three text
     * alignment ids.
     */
    val iconAttrs = intArrayOf(
        R.attr.icon_edit_color,
        R.attr.icon_edit_font,
        R.attr.icon_fill_background_off,
        R.attr.icon_fill_background_on,
        R.attr.is_done_button_visible,
        R.attr.text_align_center,
        R.attr.text_align_end,
        R.attr.text_align_start
    )

    val editorAttrs = intArrayOf(
        R.attr.editor_effects_parent_view_background,
        R.attr.editor_gradient_bottom,
        R.attr.editor_gradient_top,
        R.attr.editor_icon_back,
        R.attr.editor_icon_close,
        R.attr.editor_icon_trim,
        R.attr.icon_music_off,
        R.attr.icon_music_on
    )

    /**
     * Ten off/on pairs, off first in each because off sorts before on; position 2k is the off icon
     * and 2k+1 the on icon of the same action.
     */
    val editorActIconAttrs = intArrayOf(
        R.attr.editor_act_icon_auto_cut_off,
        R.attr.editor_act_icon_auto_cut_on,
        R.attr.editor_act_icon_blur_off,
        R.attr.editor_act_icon_blur_on,
        R.attr.editor_act_icon_color_effect_off,
        R.attr.editor_act_icon_color_effect_on,
        R.attr.editor_act_icon_interactions_off,
        R.attr.editor_act_icon_interactions_on,
        R.attr.editor_act_icon_masks_off,
        R.attr.editor_act_icon_masks_on,
        R.attr.editor_act_icon_music_effect_off,
        R.attr.editor_act_icon_music_effect_on,
        R.attr.editor_act_icon_sticker_off,
        R.attr.editor_act_icon_sticker_on,
        R.attr.editor_act_icon_text_off,
        R.attr.editor_act_icon_text_on,
        R.attr.editor_act_icon_time_effect_off,
        R.attr.editor_act_icon_time_effect_on,
        R.attr.editor_act_icon_visual_effect_off,
        R.attr.editor_act_icon_visual_effect_on
    )

    val actionableEffectAttrs = intArrayOf(
        R.attr.actionable_effect_border_drawable,
        R.attr.actionable_effect_corner_radius,
        R.attr.actionable_effect_download_icon,
        R.attr.actionable_effect_scale_checked,
        R.attr.actionable_effect_scale_unchecked,
        R.attr.actionable_effect_title_visible
    )

    val voiceRecordingAttrs = intArrayOf(
        R.attr.voice_recording_btn_bg_start,
        R.attr.voice_recording_btn_bg_stop,
        R.attr.voice_recording_btn_icon_start,
        R.attr.voice_recording_btn_icon_stop,
        R.attr.voice_recording_icon_height,
        R.attr.voice_recording_icon_width
    )

    val applyingEffectAttrs = intArrayOf(
        R.attr.timeline_applying_effect_color
    )

    val blurAttrs = intArrayOf(
        R.attr.blur_scale_icon
    )

    val editorBoardAttrs = intArrayOf(
        R.attr.editor_board_background_color_active,
        R.attr.editor_board_background_color_inactive,
        R.attr.editor_board_delete_button_color_active,
        R.attr.editor_board_delete_button_color_inactive,
        R.attr.editor_board_delete_visible,
        R.attr.editor_board_icon_delete
    )

    /**
     * Literal numbers instead of R references; the same first value opens all four framework
     * arrays, and 16843781 appears in both the layout and the size arrays.
     */
    val frameworkViewAttrs = intArrayOf(
        16842755,
        16843041,
        16843093,
        16843097,
        16843551,
        16843754,
        16843771,
        16843778,
        16843779
    )

    val frameworkWidgetAttrs = intArrayOf(
        16842755,
        16843189,
        16843190,
        16843556,
        16843557,
        16843558,
        16843866,
        16843867
    )

    val frameworkLayoutAttrs = intArrayOf(
        16842755,
        16843780,
        16843781,
        16843782,
        16843783,
        16843784,
        16843785,
        16843786,
        16843787,
        16843788,
        16843789,
        16843979,
        16843980,
        16844062
    )

    val frameworkSizeAttrs = intArrayOf(
        16842755,
        16843781
    )

    /**
     * Eleven ids; block_ entries precede description_ entries and display_mode by name order.
     */
    val blockAttrs = intArrayOf(
        R.attr.block_color,
        R.attr.block_sec_duration,
        R.attr.block_width,
        R.attr.description_bottom_padding,
        R.attr.description_start_padding,
        R.attr.description_text_color,
        R.attr.description_text_font_family,
        R.attr.description_text_size,
        R.attr.description_text_visibility,
        R.attr.description_top_padding,
        R.attr.display_mode
    )

    fun pickEnumValue(
        values: Set<Enum<*>>,
        value1: Enum<*>,
        value2: Enum<*>,
        currentValue: Enum<*>?,
        shouldPick: Boolean
    ): Enum<*>? {
        // value1 and value2 play no part on this path; currentValue only decides whether values
        // first goes through p0_2.B and y_2.J0 before y_2.r0.
        if (!shouldPick) {
            return y_2.r0(if (currentValue != null) y_2.J0(p0_2.B(values, currentValue)) else values)
        }

        // value1 wins when both are in values; the default is null when neither is.
        val defaultValue = when {
            values.contains(value1) -> value1
            values.contains(value2) -> value2
            else -> null
        }

        // Example with values = {A, B}, value1 = A, value2 = B: currentValue B gives null, null
        // gives A, and any other non-null currentValue, even one not in values, is returned
        // unchanged. With values = {B} the default is B, so currentValue B is returned.
        return when {
            defaultValue == value1 && currentValue == value2 -> null
            currentValue == null -> defaultValue
            else -> currentValue
        }
    }

    // Adjusts the packed range [first] after the packed range [second] has been removed from it.
    fun intersectRange(first: Long, second: Long): Long {
        // start and end begin as first's z_2.e and z_2.d values; every case below compares them
        // with second's, and second's width means its d value minus its e value.
        var start = z_2.e(first)
        var end = z_2.d(first)
        // Overlap test: each range's e value is below the other's d value, so ranges that only
        // touch, such as first 10..20 and second 20..30, skip it and come out unchanged.
        if (z_2.e(second) < z_2.d(first) && z_2.e(first) < z_2.d(second)) {
            // Second covers first, e.g. first 10..30 and second 5..35: both ends collapse to 5.
            if (z_2.e(second) <= z_2.e(first) && z_2.d(first) <= z_2.d(second)) {
                start = z_2.e(second)
                end = start
            } else if (z_2.e(first) <= z_2.e(second) && z_2.d(second) <= z_2.d(first)) {
                // Second lies inside first: end shrinks by second's width, e.g. first 10..30 and
                // second 15..20 give 10..25.
                end -= z_2.d(second) - z_2.e(second)
            } else if (start < z_2.d(second) && z_2.e(second) <= start) {
                // Second begins at or before start and ends inside first: start moves to second's
                // e and end shrinks by its width, e.g. first 10..30 and second 5..15 give 5..20.
                start = z_2.e(second)
                end -= z_2.d(second) - z_2.e(second)
            } else {
                // Second begins inside first and runs past its end: end is cut to second's e, e.g.
                // first 10..30 and second 20..40 give 10..20.
                end = z_2.e(second)
            }
        } else if (end > z_2.e(second)) {
            // No overlap, with second's e below end, means second lies wholly before first, so
            // both ends shift down by its width, e.g. first 30..40 and second 10..20 give 20..30.
            start -= z_2.d(second) - z_2.e(second)
            end -= z_2.d(second) - z_2.e(second)
        }
        return u_2.a(start, end)
    }

    override fun zza(): Any {
        val list = g0_2.a_5
        // Nothing is cached: each call reads through sa_2.e again, and the Int is returned as Any
        // to match the overridden signature.
        return sa_2.e.zza().h().toInt()
    }
}

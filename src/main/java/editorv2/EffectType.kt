/*
 * Each effect kind carries the drawable and string ids that EffectTypesAdapter sets on a row's
 * image and text. The adapter's diff compares kinds by identity, so two entries that share
 * resources still stay separate rows.
 */
package editorv2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.misavia.learning.R

/**
 * The kinds of effect the V2 editor adds, one button each in its effect types row.
 */
enum class EffectType(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int) {
    MUSIC(R.drawable.ic_v2_add_audio_small, R.string.action_add_music_track),
    /**
     * The title is the same voiceover string that VoiceRecordClickListener gives a new voice
     * track.
     */
    VOICE(R.drawable.ic_v2_voiceover_small, R.string.voiceover),
    TEXT(R.drawable.ic_v2_text_effect_add, R.string.action_add_text_effect),
    CAPTIONS(R.drawable.ic_v2_add_captions, R.string.action_captions),
    STICKERS(R.drawable.ic_v2_stickers_add, R.string.action_add_sticker_effect),
    COLORS(R.drawable.ic_v2_color_filter_small, R.string.menu_item_filter),
    VISUAL(R.drawable.ic_v2_visual_effects_small, R.string.menu_item_effects),
    MASKS(R.drawable.ic_v2_mask_effect_small, R.string.menu_item_masks),
    PIXELATION(R.drawable.ic_v2_pixelation_square_add, R.string.timeline_pixelation_effect_title),
    TRANSITIONS(R.drawable.ic_transition_empty, R.string.menu_item_transitions),
}

/*
 * Builds timeline views for effect items and later refreshes them in place. createView picks a
 * view class per item kind (text, image, sound waveform or add-audio button, with a plain View for
 * kinds that match no branch) and sets the width from duration times scale. applyTransform gets
 * the existing view plus the previous item and rewrites only what changed. resolveColor maps each
 * kind to a tint with the caller's alpha, and decorateTextWithIcon puts a tinted vector icon in
 * front of the text of linked text items.
 */
package app.editor.callbacks2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.editor.view.describe
import com.fenriro.sdk.veui.domain.effects.isStyledCaption
import kotlin.math.roundToInt
import app.editor3.AddAudioButtonView
import app.editor3.SoundEffectView
import app.effects.model.TimelineItem
import app.effects.model.VisualTimedEffect
import logging.LoggerHolder
import app.util2.getSourceLabel
import app.view.IconLoader.getVectorDrawable
import app.view.IconLoader.resolveThemeResourceId
import app.view.setStartDrawable
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import app.editor2.OverlayRenderer
import effect.AddAudioButtonEffect

/**
 * Создаёт и обновляет View элементов таймлайна по типу [TimelineItem].
 */
class TimelineViewProvider : OverlayRenderer {
    /**
     * Picks the fill colour by item type, and the first matching branch wins. So the caption check
     * is tried before any type check. Unmatched types use the unknown colour.
     */
    override fun resolveColor(context: Context, item: TimelineItem, alpha: Int, selected: Boolean): Int {
        val intcolorDefault = when {
            item.isStyledCaption() -> ContextCompat.getColor(context, R.color.timeline_effect_caption_v2)
            item is ObjectEffect.TextEffect -> ContextCompat.getColor(context, R.color.timeline_effect_text_v2)
            item is ObjectEffect.StickerEffect -> ContextCompat.getColor(context, R.color.tickle_me_pink)
            item is ObjectEffect.BlurEffect -> ContextCompat.getColor(context, R.color.timeline_effect_pixelation_v2)
            // Music effects split on type: VOICE gets the voiceover colour and every other music
            // type gets the audio colour.
            item is EditorMusicEffect -> {
                if (item.type == MusicEffectType.VOICE) {
                    ContextCompat.getColor(context, R.color.timeline_effect_voiceover_v2)
                } else {
                    ContextCompat.getColor(context, R.color.timeline_effect_audio_v2)
                }
            }
            item is AddAudioButtonEffect -> ContextCompat.getColor(context, R.color.timeline_effect_add_audio_v2)
            // Type 6 shares the pixelation colour with BlurEffect. Types 2, 7 and 10 get an icon
            // in createView but fall to the unknown colour here.
            item is VisualTimedEffect -> {
                when (item.drawable.type) {
                    0 -> ContextCompat.getColor(context, R.color.bg_timeline_color_effect)
                    1 -> ContextCompat.getColor(context, R.color.timeline_effect_visual_v2)
                    4 -> ContextCompat.getColor(context, R.color.bg_timeline_mask_effect)
                    6 -> ContextCompat.getColor(context,  R.color.timeline_effect_pixelation_v2)
                    else -> ContextCompat.getColor(context, R.color.timeline_effect_unknown_v2)
                }
            }
            else -> ContextCompat.getColor(context, R.color.timeline_effect_unknown_v2)
        }
        // OverlayRenderer.ColorUtils.withAlpha combines the chosen colour with the caller's alpha
        // value.
        return OverlayRenderer.ColorUtils.withAlpha(intcolorDefault, alpha)
    }
    override fun measureHeight(unresolvedView: View): Int = R.drawable.bg_selectable_videoediting_effect

    override fun createView(context: Context, item: TimelineItem, scale: Double): View {
        // Each call is logged to logcat, and also to LoggerHolder.logger when one is set.
        val msg = "provideView for effect = ${item.describe}"
        Log.d("VEV2TimelineViewProvider", msg)
        LoggerHolder.logger?.log("VEV2TimelineViewProvider", msg)

        // The view stays null only when the item matches none of the kinds below.
        var view: View? = null
        when (item) {
            is ObjectEffect.TextEffect -> {
                // The ContextThemeWrapper applies the style resolved from the
                // timelineTextViewStyle theme attribute to the new TextView.
                view = TextView(ContextThemeWrapper(context,
                    context.resolveThemeResourceId(R.attr.timelineTextViewStyle)))
                val appearanceParams = item.appearanceParams
                val linkFonts = appearanceParams.link
                view.text = appearanceParams.text
                // Only text effects with a non-null link get the icon prefix.
                if (linkFonts != null) {
                    view.decorateTextWithIcon()
                }
            }
            is ObjectEffect.StickerEffect -> {
                view = ImageView(context)
                // FIT_START keeps the sticker at the start edge of a block whose width comes from
                // its duration.
                view.scaleType = ImageView.ScaleType.FIT_START
                view.contentDescription = item.title
                view.setImageURI(item.uri)
            }
            is ObjectEffect.BlurEffect -> {
                view = TextView(
                    ContextThemeWrapper(
                        context,
                        context.resolveThemeResourceId(R.attr.timelineTextViewStyle)
                    )
                )
                view.text = item.title
                view.gravity = Gravity.CENTER_VERTICAL
                when (item.type) {
                    // Circle and rectangle shapes each get their own 32 dp pixelation icon before
                    // the title.
                    ObjectEffect.BlurEffect.ShapeType.CircleShapeType -> {
                        view.setStartDrawable(
                            drawableId = R.drawable.ic_v2_pixelation_circle,
                            sizeDp = 32
                        )
                    }
                    ObjectEffect.BlurEffect.ShapeType.RectangleShapeType -> {
                        view.setStartDrawable(
                            drawableId = R.drawable.ic_v2_pixelation_square,
                            sizeDp = 32
                        )
                    }
                }
            }
            is EditorMusicEffect -> {
                // SoundEffectView is styled through the timelineSoundEffectStyle theme attribute.
                val sound = SoundEffectView(ContextThemeWrapper(context, context.resolveThemeResourceId(R.attr.timelineSoundEffectStyle)))

                val drawableRes = if (item.type == MusicEffectType.VOICE) {
                    R.drawable.ic_v2_voiceover_small
                } else {
                    R.drawable.ic_v2_add_audio_small
                }
                val title = item.getSourceLabel()

                sound.text = title
                sound.iconResId = drawableRes
                // invalidate is called once the label and icon are set, so the view is redrawn
                // with them.
                sound.invalidate()

                // The waveform data, start on source, effect duration and source duration are the
                // inputs the view uses to draw its waveform.
                sound.rawData = item.waveData
                sound.timeStartMs = item.startOnSourceMs
                sound.durationMs =  item.effectDurationMs
                sound.timeEndMs = item.sourceDurationMs
                sound.text = title

                // Any pending copy of redrawTask is removed before posting, so at most one redraw
                // of this task waits in the queue.
                val run = sound.redrawTask
                sound.removeCallbacks(run)
                sound.post(run)

                view = sound
            }
            is AddAudioButtonEffect -> {
                // The add-audio button is styled through its own theme attribute and shows the
                // item's source title as its description.
                val addView = AddAudioButtonView(ContextThemeWrapper(context, context.resolveThemeResourceId(R.attr.timelineAddSoundButton)))
                addView.setDescriptionText(item.sourceTitle)
                view = addView
            }
            is VisualTimedEffect -> {
                // One padding dimension, read in pixels, sizes the start icon in every branch
                // below.
                val padding = context.resources.getDimensionPixelSize(R.dimen.timeline_effect_view_padding)
                view = TextView(ContextThemeWrapper(context, context.resolveThemeResourceId(R.attr.timelineTextViewStyle)))
                val title = item.name
                // Types 0, 1, 2, 4, 6, 7 and 10 set the title and an icon. For any other type the
                // TextView keeps no text and still gets its width below.
                when (item.drawable.type) {
                    0 -> {
                        view.text = title
                        view.gravity = Gravity.CENTER_VERTICAL
                        view.setStartDrawable(
                            drawableId = R.drawable.ic_v2_color_filter_small,
                            sizeDp = padding
                        )
                    }
                    1 -> {
                        view.text = title
                        view.gravity = Gravity.CENTER_VERTICAL
                        view.setStartDrawable(
                            drawableId = R.drawable.ic_v2_visual_effects_small,
                            sizeDp = padding
                        )
                    }
                    4 -> {
                        view.text = title
                        view.gravity = Gravity.CENTER_VERTICAL
                        view.setStartDrawable(
                            drawableId = R.drawable.ic_v2_mask_effect_small,
                            sizeDp = padding
                        )
                    }
                    2 -> {
                        view.text = title
                        view.gravity = Gravity.CENTER_VERTICAL
                        view.setStartDrawable(
                            drawableId = R.drawable.ic_v2_sticker_effect_small,
                            sizeDp = padding
                        )
                    }
                    6 -> {
                        view.text = title
                        view.gravity = Gravity.CENTER_VERTICAL
                        view.setStartDrawable(
                            drawableId = R.drawable.ic_v2_pixelations_effect_small,
                            sizeDp = padding
                        )
                    }
                    // Types 7 and 10 share the text-effect icon.
                    7, 10 -> {
                        view.text = title
                        view.gravity = Gravity.CENTER_VERTICAL
                        view.setStartDrawable(
                            drawableId = R.drawable.ic_v2_text_effect_small,
                            sizeDp = padding
                        )
                    }
                }
            }
        }

        // A plain View stands in for unmatched kinds, so callers always get a sized view.
        if (view == null) {
             view = View(context)
        }

        // задать параметры отображаемого View
        val viewEffectDurationMs = item.effectDurationMs
        // Width is duration times scale, rounded to whole pixels. For example, 1234 ms at scale
        // 0.05 gives 61.7, which rounds to 62 px.
        val width = (viewEffectDurationMs * scale).roundToInt()
        // Only the width follows the item. Height wraps the content.
        view.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        return view
    }
    
    override fun applyTransform(view: View, newEffect: TimelineItem, previous: TimelineItem?, scale: Double) {
        // previous may be null, and the log line then shows null for it.
        val msg = "updateView previous = ${previous?.describe}, new = ${newEffect.describe}"
        Log.d("VEV2TimelineViewProvider", msg)
        LoggerHolder.logger?.log("VEV2TimelineViewProvider", msg)

        // For kinds with no branch here the view is left untouched, and this method never resets
        // its width.
        when (newEffect) {
            is ObjectEffect.TextEffect -> {
                val tv = view
                // These require calls throw IllegalArgumentException when the view is not a
                // TextView or previous is not a TextEffect, null included. After they pass, both
                // are smart-cast.
                require( tv is TextView)
                require(previous is ObjectEffect.TextEffect)
                val newAppearanceParams = newEffect.appearanceParams
                // Text is rewritten only when the text or the duration changed.
                if (newAppearanceParams.text != previous.appearanceParams.text || newEffect.effectDurationMs != previous.effectDurationMs) {
                    tv.text = newAppearanceParams.text
                    // Setting the plain text drops the earlier icon span, so linked items are
                    // decorated again.
                    if ( newAppearanceParams.link != null) {
                        tv.decorateTextWithIcon()
                    }
                }
            }
            is ObjectEffect.StickerEffect -> {
                require(view is ImageView)
                // Stickers reload their image on every call, without comparing with previous.
                view.setImageURI(newEffect.uri)
            }
            is EditorMusicEffect -> {
                require(view is SoundEffectView)
                require(previous is EditorMusicEffect)

                // Waveform data and duration changes count together. A changed source label alone
                // also triggers the update below.
                val changeData = newEffect.waveData != previous.waveData || newEffect.effectDurationMs != previous.effectDurationMs
                val changeTitle = newEffect.getSourceLabel() != previous.getSourceLabel()

                if (changeData || changeTitle) {
                    // Block duration is block width divided by scale. For example, a 40 px block
                    // at 0.02 px per ms gives 2000 ms.
                    view.setBlockDurationMs(view.blockWidth / scale.toFloat())
                    view.rawData = newEffect.waveData
                    view.timeStartMs = newEffect.startOnSourceMs
                    view.durationMs =  newEffect.effectDurationMs
                    view.timeEndMs = newEffect.sourceDurationMs
                    view.text = newEffect.getSourceLabel()

                    // The same remove-then-post step as in createView keeps redraws from stacking
                    // up.
                    val run = view.redrawTask
                    view.removeCallbacks(run)
                    view.post(run)
                }
            }
        }
    }

    /**
     * The suppression covers passing a theme attribute id where obtainStyledAttributes expects a
     * style resource.
     */
    @SuppressLint("ResourceType")
    fun TextView.decorateTextWithIcon() {
        val styledAttributes = this.context.obtainStyledAttributes(
            R.attr.timelineTextViewStyle,
            intArrayOf(android.R.attr.textColor)
        )
        // Index 0 is textColor, the only attribute requested. White is used when it is absent.
        val textColor = styledAttributes.getInt(0, Color.WHITE)

        // The TypedArray is recycled right after the read, and it must not be used again.
        styledAttributes.recycle()
        // The vector icon is tinted to the style's text colour so it matches the text.
        val icon: VectorDrawable? = this.context.getVectorDrawable()?.apply {
            setTint(textColor)
        }

        // The two leading spaces leave room for the icon: index 0 is covered by the image span and
        // index 1 stays as a gap before the text.
        val spanned = SpannableStringBuilder("  $text").apply {
            icon?.run {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            // ALIGN_BASELINE sits the icon on the text baseline. Its bounds were set to its
            // intrinsic size just above.
            val imageSpan = ImageSpan(icon as Drawable, ImageSpan.ALIGN_BASELINE)

            this.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        text = spanned
    }
}

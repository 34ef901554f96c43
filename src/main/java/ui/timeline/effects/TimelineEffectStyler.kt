/*
 * Renders effects on a timeline. It picks a per-type color and builds a view for each effect, with
 * the view's width scaled by duration. When an item changes, it updates text views in place.
 * createView makes TextViews for text and blur effects, ImageViews for stickers and a plain View
 * otherwise. applyTransform later refreshes only text views and expects the old item to be a text
 * too. Text with a link gets a tinted leading icon through addLeadingIcon, which both paths call.
 */
package ui.timeline.effects

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.effects.model.TimelineItem
import app.view.IconLoader.getVectorDrawable
import app.view.IconLoader.resolveThemeResourceId
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import com.misavia.learning.R
import app.editor2.OverlayRenderer
import kotlin.math.roundToInt

class TimelineEffectStyler : OverlayRenderer {
    override fun resolveColor(
        context: Context,
        effect: TimelineItem,
        alphaColor: Int,
        useResponsiveColors: Boolean
    ): Int {
        // Each branch picks the responsive v2 color or the older one according to
        // useResponsiveColors, except the fallback, which has only a v2 color. The chosen color
        // then gets alphaColor applied.
        return when {
            // This must stay before the plain text branch, or every text would take the text color
            // instead of the caption color.
            effect is ObjectEffect.TextEffect && effect.isCaptionOrStyled() ->
                ContextCompat.getColor(
                    context,
                    if (useResponsiveColors)
                        R.color.timeline_effect_caption_v2
                    else
                        R.color.effectCaption
                )

            effect is ObjectEffect.TextEffect ->
                ContextCompat.getColor(
                    context,
                    if (useResponsiveColors)
                        R.color.timeline_effect_text_v2
                    else
                        R.color.effectText
                )

            effect is ObjectEffect.StickerEffect ->
                ContextCompat.getColor(
                    context,
                    if (useResponsiveColors)
                        R.color.timeline_effect_stickers_v2
                    else
                        R.color.effectStickers
                )

            effect is ObjectEffect.BlurEffect ->
                ContextCompat.getColor(
                    context,
                    if (useResponsiveColors)
                        R.color.timeline_effect_pixelation_v2
                    else
                        R.color.effectPixelation
                )

            else ->
                ContextCompat.getColor(context, R.color.timeline_effect_unknown_v2)
        }.let { OverlayRenderer.ColorUtils.withAlpha(it, alphaColor) }
    }

    override fun applyTransform(
        view: View,
        newEffect: TimelineItem,
        oldTimelineItem: TimelineItem?,
        ratio: Double
    ): Unit = with(newEffect) {
        // Only text views are updated in place. Views for other types keep what createView gave
        // them.
        when (this) {
            is ObjectEffect.TextEffect -> {
                // The view must be the TextView that createView builds for text effects; otherwise
                // require throws.
                require(view is TextView)
                // The previous item must be a text as well. Otherwise require throws
                // IllegalArgumentException.
                require(oldTimelineItem is ObjectEffect.TextEffect)

                // Text is reset only when the text or the duration changed. Setting it replaces
                // any earlier span, so the icon is added again whenever a link exists.
                if (appearanceParams.text != oldTimelineItem.appearanceParams.text
                    || effectDurationMs != oldTimelineItem.effectDurationMs
                ) {
                    view.text = appearanceParams.text
                    if (appearanceParams.link != null) {
                        view.addLeadingIcon()
                    }
                }
            }
        }
    }

    override fun createView(
        context: Context,
        timelineItem: TimelineItem,
        ratio: Double
    ): View {
        // Items that are not an ObjectEffect make require throw IllegalArgumentException.
        require(timelineItem is ObjectEffect)



        // Text and blur views share the themed timelineTextViewStyle wrapper; the blur view shows
        // its title.
        val instance = when (timelineItem) {
            is ObjectEffect.TextEffect -> TextView(
                ContextThemeWrapper(context, context.resolveThemeResourceId(R.attr.timelineTextViewStyle))
            )
                .apply {
                    val link = timelineItem.appearanceParams.link
                    text = timelineItem.appearanceParams.text
                    if (link != null) {
                        addLeadingIcon()
                    }
                }

            is ObjectEffect.StickerEffect -> ImageView(context)
                .apply {
                    // FIT_START scales the image to fit, keeping its aspect ratio, and aligns it
                    // to the start edge.
                    scaleType = ImageView.ScaleType.FIT_START
                    contentDescription = timelineItem.title
                    setImageURI(timelineItem.uri)
                }

            is ObjectEffect.BlurEffect -> TextView(
                ContextThemeWrapper(context, context.resolveThemeResourceId(R.attr.timelineTextViewStyle))
            )
                .apply { text = timelineItem.title }

            else -> View(context)
        }

        // Width is ratio times duration, rounded. For example, ratio 0.1 and 2500 ms give 250
        // pixels, while the height wraps content.
        val width = (ratio * timelineItem.effectDurationMs).roundToInt()
        instance.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        return instance
    }


    @SuppressLint("ResourceType")
    fun TextView.addLeadingIcon() {
        // Reads textColor with R.attr.timelineTextViewStyle passed as the style resource,
        // defaulting to -1 when it is absent. The TypedArray is recycled before the color is
        // returned.
        val color = context.obtainStyledAttributes(
            R.attr.timelineTextViewStyle,
            intArrayOf(android.R.attr.textColor)
        ).run {
            val color = getInt(0, -1)
            recycle()
            color
        }

        // The drawable is tinted with that color and bounded to its intrinsic size so that
        // ImageSpan can draw it.
        val drawable = context.getVectorDrawable()?.also { drawable ->
            drawable.setTint(color)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }

        // The two leading spaces make room for the icon. The span replaces the first character,
        // and the second keeps a gap before the text.
        val textWithIconSpace = "  $text"
        val spannableWithIcon = SpannableStringBuilder(textWithIconSpace).apply {
            setSpan(
                ImageSpan(drawable as Drawable, ImageSpan.ALIGN_BASELINE),
                0,
                1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        text = spannableWithIcon
    }

    override fun measureHeight(view: View): Int = R.drawable.bg_selectable_object_effect
}

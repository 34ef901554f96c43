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
import app.view.DrawableTinter
import app.view.IconLoader
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.a_2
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
        // Unknown effects get one color whether or not responsive colors are asked for. alphaColor
        // is applied to the result of every branch.
        return when {
            // This must stay before the plain c_2 branch, or every c_2 would take the text color
            // instead of the caption color.
            effect is ObjectEffect.c_2 && a_2.b(effect) ->
                ContextCompat.getColor(
                    context,
                    if (useResponsiveColors)
                        R.color.timeline_effect_caption_v2
                    else
                        R.color.effectCaption
                )

            effect is ObjectEffect.c_2 ->
                ContextCompat.getColor(
                    context,
                    if (useResponsiveColors)
                        R.color.timeline_effect_text_v2
                    else
                        R.color.effectText
                )

            effect is ObjectEffect.b_2 ->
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
        }.withAlpha(alphaColor)
    }

    override fun applyTransform(
        view: View,
        newEffect: TimelineItem,
        oldTimelineItem: TimelineItem?,
        ratio: Double
    ): Unit = with(newEffect) {
        // Only c_2 views are updated in place. Views for other types keep what createView gave
        // them.
        when (this) {
            is ObjectEffect.c_2 -> {
                require(view is TextView)
                // The previous item must be a c_2 as well. Otherwise require throws
                // IllegalArgumentException.
                require(oldTimelineItem is ObjectEffect.c_2)

                // Text is reset only when the text or the duration changed. Setting it replaces
                // any earlier icon span, so the icon is added again when a link is present.
                if (q.text != oldTimelineItem.q.text
                    || effectDurationMs != oldTimelineItem.effectDurationMs
                ) {
                    view.text = q.text
                    if (q.link != null) {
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
        // Items that are not ObjectEffect throw IllegalArgumentException here.
        require(timelineItem is ObjectEffect)



        val instance = when (timelineItem) {
            is ObjectEffect.c_2 -> TextView(
                ContextThemeWrapper(context, IconLoader.resolveThemeAttr(R.attr.timelineTextViewStyle, context))
            )
                .apply {
                    val link = timelineItem.q.link
                    text = timelineItem.q.text
                    if (link != null) {
                        addLeadingIcon()
                    }
                }

            is ObjectEffect.b_2 -> ImageView(context)
                .apply {
                    scaleType = ImageView.ScaleType.FIT_START
                    contentDescription = timelineItem.s
                    setImageURI(timelineItem.q)
                }

            is ObjectEffect.BlurEffect -> TextView(
                ContextThemeWrapper(context, IconLoader.resolveThemeAttr(R.attr.timelineTextViewStyle, context))
            )
                .apply { text = timelineItem.r }

            else -> View(context)
        }

        // Width grows with duration. A ratio of 0.1 and a 2500 ms effect give a width of 250.
        val width = (ratio * timelineItem.effectDurationMs).roundToInt()
        instance.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        return instance
    }


    @SuppressLint("ResourceType")
    fun TextView.addLeadingIcon() {
        val color = context.obtainStyledAttributes(
            R.attr.timelineTextViewStyle,
            intArrayOf(android.R.attr.textColor)
        ).run {
            // -1 is the fallback when the style has no textColor. The value is read before
            // recycle() returns the TypedArray.
            val color = getInt(0, -1)
            recycle()
            color
        }

        val drawable = IconLoader.loadLeadingIcon(context)?.also { drawable ->
            DrawableTinter.tint(drawable, color)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }

        // The first of the two spaces is covered by the icon span (0 to 1), and the second keeps a
        // gap before the text.
        val charSequence = "  $text"
        val spannableWithIcon = SpannableStringBuilder(charSequence).apply {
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

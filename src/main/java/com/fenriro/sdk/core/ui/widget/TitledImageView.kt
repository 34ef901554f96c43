/*
 * Builds a compound view that shows an image with a title and subtitle placed beside, below or not
 * at all, configured once from XML attributes. The constructor inflates the layout into itself,
 * looks up the four children and wraps them in the binding that every later method uses. It then
 * reads the styled attributes in order: first image size and drawable, then the position that sets
 * orientation and child order, and finally title and subtitle text and styling. Later,
 * setStateIcons supplies icon ids that setActive and applyDisabledState swap into the image;
 * either method logs a warning when the id it needs was never given.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils.TruncateAt
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import binding2.TitledImageViewBinding
import com.misavia.learning.R
import logging.LoggerHolder

/**
 * Complex view, which allow display image and its name.
 */
internal open class TitledImageView : LinearLayout {

    /**
     * Delegates with DEFAULT_VALUE, 0, as defStyleAttr.
     */
    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, DEFAULT_VALUE)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with this view as root attaches the layout's children directly here, which is
        // why the lookups below search this view.
        LayoutInflater.from(context).inflate(R.layout.view_control, this)

        // Each child is found by id, and a missing one throws NullPointerException naming the
        // resource, so the layout must contain all four ids.
        val image = ViewBindings.findChildViewById<PermanentImageView>(this, R.id.titledImageImage)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.titledImageImage)
            )
        val text = ViewBindings.findChildViewById<TextView>(this, R.id.titledImageText)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.titledImageText)
            )
        val textContainer = ViewBindings.findChildViewById<LinearLayout>(this, R.id.titledImageTextContainer)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.titledImageTextContainer)
            )
        val textSubtitle = ViewBindings.findChildViewById<TextView>(this, R.id.titledImageTextSubtitle)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.titledImageTextSubtitle)
            )
        // The binding is assembled by hand from the found children and is the only route later
        // methods and subclasses use to reach them.
        binding = TitledImageViewBinding(this, image, text, textContainer, textSubtitle)

        orientation = VERTICAL

        // Attributes are read by index into the TitledImageView styleable, so each index must keep
        // matching that declaration's attribute order.
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitledImageView)
        // Read first because setContentDescription consults it and the image's permanent state is
        // copied from it below.
        permanent = a.getBoolean(0, false)

        val imageResource = a.getDrawable(13)
        // Both sizes default to 0 px, so a layout that omits them gives the image a width and
        // height of 0.
        val iconWidth = a.getDimensionPixelOffset(12, 0)
        val iconHeight = a.getDimensionPixelOffset(11, 0)

        val lp = image.layoutParams
        lp.width = iconWidth
        lp.height = iconHeight
        image.layoutParams = lp

        if (imageResource != null) {
            image.setImageDrawable(imageResource)
        }

        image.permanentState = permanent

        if (permanent) {
            setContentDescription(context.getString(R.string.titled_image_icon_cd_permanent))
        }

        // paddings
        val paddingLeft = a.getDimensionPixelSize(7, 0)
        val paddingRight = a.getDimensionPixelSize(6, 0)

        // text position
        val positionCode = a.getInt(8, 3)
        // The integer is matched against enum ordinals and defaults to 3, the ordinal of NONE. A
        // value outside 0 to 3 makes first throw NoSuchElementException.
        val findedState = DescriptionPosition
            .values()
            .first { descriptionPositionEntry ->
                descriptionPositionEntry.ordinal == positionCode
            }
        // Must be stored before setDescription and setSubtitle run below, since both hide their
        // text while the position is NONE.
        descriptionPosition = findedState
        when (findedState) {
            // RIGHT and LEFT both lay children out horizontally with the image centered
            // vertically; they differ in child order, so LEFT puts the text container first.
            DescriptionPosition.RIGHT -> {
                orientation = HORIZONTAL
                reorderChildren(reversed = false)
                textContainer.setPadding(paddingLeft, 0, paddingRight, 0)

                val imageParams = image.layoutParams as LayoutParams
                imageParams.gravity = Gravity.CENTER_VERTICAL
                image.layoutParams = imageParams
            }
            DescriptionPosition.BELOW -> {
                orientation = VERTICAL

                // Restores image-first order, moving children only if the text container is
                // currently first.
                reorderChildren(reversed = false)
                textContainer.setPaddingRelative(0, paddingLeft, 0, paddingRight)
            }
            DescriptionPosition.LEFT -> {
                orientation = HORIZONTAL

                reorderChildren(reversed = true)
                textContainer.setPaddingRelative(paddingLeft, 0, paddingRight, 0)

                val imageParams = image.layoutParams as LayoutParams
                imageParams.gravity = Gravity.CENTER_VERTICAL
                image.layoutParams = imageParams
            }
            // NONE keeps the vertical orientation and child order and logs a warning; the title
            // and subtitle set below stay hidden.
            DescriptionPosition.NONE -> {
                "setDescriptionPosition: unhandled state - ${findedState.name}".logw()
            }
        }

        // A missing attribute becomes an empty string, which setDescription treats as hidden.
        setDescription(a.getString(1) ?: "")
        // The size is applied in raw pixels and is 0 without the attribute.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(9, 0).toFloat())
        val textColorList = a.getColorStateList(5) ?: ColorStateList.valueOf(Color.WHITE)
        text.setTextColor(textColorList)

        // Resource id 0 means no font attribute, so the inflated typeface stays.
        val fontId = a.getResourceId(10, 0)
        if (fontId != 0) {
            text.typeface = ResourcesCompat.getFont(context, fontId)
        }

        // Adds a fixed shadow with radius 2, offset 1 px right and down.
        if (a.getBoolean(4, false)) {
            text.setShadowLayer(2f, 1f, 1f, Color.parseColor("#4c000000"))
        }

        // Turns the title into a single scrolling marquee line with 16 px faded edges.
        if (a.getBoolean(3, false)) {
            text.setSingleLine()
            text.ellipsize = TruncateAt.MARQUEE
            text.marqueeRepeatLimit = -1  // Infinite loop
            text.isHorizontalFadingEdgeEnabled = true
            text.setFadingEdgeLength(16)
            // A marquee scrolls only while its TextView is selected or focused, so selecting it
            // starts the scroll without needing focus.
            text.isSelected = true
        }

        // The default 0 is View.TEXT_ALIGNMENT_INHERIT, taking alignment from the parent.
        text.setTextAlignment(a.getInteger(2, 0))

        // The subtitle follows the same visibility rule as the title: empty text or a NONE
        // position hides it.
        setSubtitle(a.getString(14) ?: "")
        subtitleAvailable = a.getBoolean(17, false)

        // The subtitle styling below mirrors the title steps, with its own attribute indices and
        // the same defaults.
        textSubtitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            a.getDimensionPixelSize(19, 0).toFloat()
        )

        val subtitleTextColorList = a.getColorStateList(18) ?: ColorStateList.valueOf(
            Color.WHITE,
        )
        textSubtitle.setTextColor(subtitleTextColorList)

        val subtitleFontId = a.getResourceId(20, 0)
        if (subtitleFontId != 0) {
            textSubtitle.typeface = ResourcesCompat.getFont(context, subtitleFontId)
        }

        if (a.getBoolean(16, false)) {
            textSubtitle.setShadowLayer(2f, 1f, 1f, Color.parseColor("#4c000000"))
        }

        if (a.getBoolean(15, false)) {
            textSubtitle.setSingleLine()
            textSubtitle.ellipsize = TruncateAt.MARQUEE
            textSubtitle.marqueeRepeatLimit = -1  // Infinite loop
            textSubtitle.isHorizontalFadingEdgeEnabled = true
            textSubtitle.setFadingEdgeLength(16)
            textSubtitle.isSelected = true
        }

        // Returns the TypedArray to the pool, so no attribute may be read after this.
        a.recycle()
    }

    val binding: TitledImageViewBinding

    /**
     * Holds NONE until the constructor body replaces it from the attribute; the visibility checks
     * in setDescription and setSubtitle read it.
     */
    protected var descriptionPosition: DescriptionPosition = DescriptionPosition.NONE

    private val permanent: Boolean

    /**
     * Each icon id stays null until setStateIcons is called.
     */
    @DrawableRes
    protected var nonActiveStateIcon: Int? = null

    @DrawableRes
    protected var activeStateIcon: Int? = null

    @DrawableRes
    protected var disabledStateIcon: Int? = null

    var subtitleAvailable: Boolean = false

    /**
     * Shows the disabled icon if one was given, otherwise only logs. It then disables the view and
     * dims the title; setActive restores both.
     */
    fun applyDisabledState() {
        disabledStateIcon?.let { image ->
            setImageResource(image)
        } ?: "disabledStateIcon not found".logw()

        isEnabled = false
        binding.titledImageText.setTextColor(ContextCompat.getColor(context, R.color.white60))
    }

    /**
     * Only stores the ids, and the image does not change until setActive or applyDisabledState
     * runs. A null disabled id makes applyDisabledState log instead of switching icons.
     */
    fun setStateIcons(@DrawableRes nonActiveStateIcon: Int, @DrawableRes activeStateIcon: Int, @DrawableRes disabledStateIcon: Int?) {
        this.nonActiveStateIcon = nonActiveStateIcon
        this.activeStateIcon = activeStateIcon
        this.disabledStateIcon = disabledStateIcon
    }

    /**
     * Reordering child views.
     */
    fun reorderChildren(reversed: Boolean) {
        // Only the first child is checked. A reverse is needed when the text container is not
        // first, and a restore when it is. A second call with the same flag therefore moves
        // nothing.
        val needReverse = reversed && getChildAt(0) != binding.titledImageTextContainer
        val needRestore = !reversed && getChildAt(0) == binding.titledImageTextContainer
        if (needReverse || needRestore) {
            // Walking down from the last index, each child is removed and appended, which reverses
            // the order. With image then container, the container is re-added first and the image
            // last.
            for (position in childCount - 1 downTo 0) {
                val child = getChildAt(position)
                removeViewAt(position)
                addView(child)
            }
        }
    }

    /**
     * Re-enables the view and restores the white title before picking the active or inactive icon.
     * A missing id leaves the current image and logs a warning.
     */
    fun setActive(isActive: Boolean) {
        isEnabled = true
        isActivated = isActive
        binding.titledImageText.setTextColor(ContextCompat.getColor(context, R.color.white))

        if (isActive) {
            activeStateIcon?.let { image ->
                setImageResource(image)
            } ?: "activeStateIcon not found".logw()
        } else {
            nonActiveStateIcon?.let { image ->
                setImageResource(image)
            } ?: "nonActiveStateIcon not found".logw()
        }
    }

    @UiThread
    fun setContentDescription(@StringRes resId: Int) {
        // Ignored for a permanent view, which keeps whatever description it already has.
        if (!permanent) {
            contentDescription = context.getString(resId)
        }
    }

    @UiThread
    fun setDescription(descriptionText: String) {
        // Hidden when the position is NONE or the text is empty, but the text is stored either
        // way, so getDescription still returns it.
        val visible = descriptionPosition != DescriptionPosition.NONE && descriptionText.isNotEmpty()
        binding.titledImageText.isVisible = visible
        binding.titledImageText.text = descriptionText
    }

    @UiThread
    fun setDescriptionVisibility(visible: Boolean) {
        // Hides the whole container, title and subtitle together, on top of the per-text
        // visibility set by setDescription and setSubtitle.
        binding.titledImageTextContainer.isVisible = visible
    }

    @UiThread
    fun setSubtitle(subtitleText: String) {
        val visible = descriptionPosition != DescriptionPosition.NONE && subtitleText.isNotEmpty()
        binding.titledImageTextSubtitle.isVisible = visible
        binding.titledImageTextSubtitle.text = subtitleText
    }

    @UiThread
    fun setDescriptionGravity(gravity: Int) {
        binding.titledImageTextContainer.gravity = gravity
    }

    @UiThread
    fun getDescription(): CharSequence {
        return binding.titledImageText.text
    }

    @UiThread
    fun getImageView(): ImageView {
        return binding.titledImageImage
    }

    @UiThread
    fun setImageBackgroundResource(@DrawableRes resId: Int) {
        binding.titledImageImage.setBackgroundResource(resId)
    }

    @UiThread
    fun setImageResource(@DrawableRes resId: Int) {
        binding.titledImageImage.setImageResource(resId)
    }

    // Logs a warning both to logcat and to the registered logger, if any.
    private fun String.logw() {
        Log.w("TitledImageView", this, null)
        LoggerHolder.logger?.warn("TitledImageView", this)
    }

    /**
     * Position of the description relative to the image; the XML attribute holds the ordinal.
     */
    enum class DescriptionPosition {
        /**
         * Declaration order fixes the ordinals the constructor matches, so reordering entries
         * changes which position an XML value selects.
         */
        RIGHT,
        BELOW,
        LEFT,
        NONE
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

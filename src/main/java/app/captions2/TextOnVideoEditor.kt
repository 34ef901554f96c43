/*
 * Renders text-on-video effects from a captions style and keeps the text editor's colour, typeface
 * and style choices as LiveData. buildEffect draws the bitmap through the style catalog's renderer
 * when the style has a text style id, else through createTextBitmap with a colour pair from
 * resolveDimensions. It then copies the effect with the new bitmap, its size and the style's
 * settings. selectColor and selectTypeface re-mark the checked option and call updateViewStyle,
 * which publishes styleState only when both option lists hold a checked item.
 */
package app.captions2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.editor.EditorConfig
import app.editor.view.wrapText
import app.effects.ui.CheckableData
import app.effects6.EffectCollection
import app.effects6.EffectsProvider
import app.text.render.TextRenderer
import app.ui2.Alignment
import dalsalor.CaptionsStyle
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import text.TextStyleCatalog
import app.subtitle.TextOnVideoTypeface
import java.util.NoSuchElementException

internal class TextOnVideoEditor(
    val context: Context,
    val playerState: PlayerStateHelper,
    val timeline: TimelineManager,
    val dimensionResolver: EffectCollection,
    val provider: EffectsProvider,
    val durationLimits: EditorConfig,
    val heightResolver: EffectCollection,
    val effectStore: TextStyleCatalog,
    val bitmapRenderer: TextRenderer,
    val styleProvider: EffectsManager,
) {

    /**
     * updateViewStyle reads fillBackground and alignment, so set them before a select call for
     * them to reach styleState.
     */
    var fillBackground: Boolean = false
    var objectEffect: ObjectEffect.TextEffect? = null
    var alignment: Alignment = Alignment.CENTER

    data class EditorTextViewStyle(
        val alignment: Alignment,
        val typeface: Typeface,
        val isFillBackground: Boolean,

        /** [R.color] res ids */
        val currentForegroundTextColorRes: Int, // текущий цвет текста

        /** [R.color] res ids */
        val currentBackgroundTextColorRes: Int, //текущий цвет фона текста
    )

    data class TextActionsViewState(
        val alignment: Alignment,
        val isFillBackground: Boolean,
        val selectedTypefaceIndex: Int,
        val selectedColorIndex: Int,
    )

    data class TextToEdit(val text: String, val textActionsViewState: TextActionsViewState)

    val colorOptions = MutableLiveData<List<CheckableData<Int>>>()
    val typefaceOptions = MutableLiveData<List<CheckableData<TextOnVideoTypeface>>>()
    val styleState = MutableLiveData<EditorTextViewStyle>()

    /**
     * Loaded on first use without synchronisation, so access it from one thread; both render paths
     * look typefaces up in it by name.
     */
    val typefaces = lazy(LazyThreadSafetyMode.NONE) { provider.effects }
    var newTextSize = 1f
    /**
     * Passed as both padding arguments of the shared text bitmap renderer.
     */
    private val paddingDip = 15f

    /**
     * Returns a copy of effect carrying the newly rendered bitmap, a box sized to that bitmap, and
     * appearance fields taken from style.
     */
    fun buildEffect(effect: ObjectEffect.TextEffect, style: CaptionsStyle): ObjectEffect.TextEffect {
        val isFill = style.isTextFillBackground
        // first is the text colour resource and second the background colour resource, as
        // resolveDimensions builds them.
        val colors = resolveDimensions(style.selectedColorRes, isFill)
        val foregroundColorRes = colors.first
        val backgroundColorRes = colors.second
        val appearanceParams = effect.appearanceParams
        val textStyleId = style.textStyleId
        val typefaceName = style.typefaceName
        val bitmap: Bitmap
        // A nonzero textStyleId selects the catalog renderer, and 0 selects plain coloured text;
        // the catalog path does not use the colour pair for drawing.
        if (textStyleId != 0L) {
            // first throws NoSuchElementException when no typeface has the style's name.
            val textTypeface = typefaces.value.first { it.name == typefaceName }
            val text = effect.appearanceParams.text
            val textAlignment = style.alignment
            val sourceBitmap = effect.bitmap
            val height = sourceBitmap.height
            val width = sourceBitmap.width
            val entry = effectStore.entriesById[textStyleId]
            val renderSettings = entry?.textRenderSettings
            val buffer = textTypeface.loadFontBuffer(context)
            // The new bitmap takes the source bitmap's height and width, and the !! throws when
            // the catalog holds no entry for textStyleId.
            bitmap = bitmapRenderer.renderBitmap(height, width, renderSettings!!, textAlignment, text, buffer)
        } else {
            bitmap = createTextBitmap(
                wrapText(appearanceParams.text),
                style.alignment,
                style.typefaceName,
                style.isTextFillBackground,
                foregroundColorRes,
                backgroundColorRes
            )
        }
        val coordinates: ObjectEffectCoordinatesParams = effect.getCoordinatesParams()
        val alignmentIndex = style.alignment.index
        val fontName = style.typefaceName
        // Gives -1 when no name matches; on the catalog path the first() above has already thrown
        // in that case.
        val typefaceIndex = typefaces.value.indexOfFirst { it.name == typefaceName }
        val appearance = appearanceParams.copy(
            alignmentType = alignmentIndex,
            foregroundColorRes = foregroundColorRes,
            backgroundColorRes = backgroundColorRes,
            typefaceIndex = typefaceIndex,
            isTextFillBackground = style.isTextFillBackground,
            textFontName = fontName,
            textStyleId = textStyleId,
        )
        // Only width and height are replaced, so the other coordinate fields keep their values
        // while the box fits the new bitmap.
        return effect.copy(
            coordinatesParams2 = coordinates.copy(width = bitmap.width.toFloat(), height = bitmap.height.toFloat()),
            appearanceParams = appearance,
            bitmap = bitmap,
        )
    }


    fun createTextBitmap(
        lines: ArrayList<String>,
        textAlignment: Alignment,
        typefaceName: String,
        isFillBackground: Boolean,
        foregroundColorRes: Int,
        backgroundColorRes: Int,
    ): Bitmap {
        // Text is drawn at size 80 in the foreground colour, and a second paint carries the
        // background colour.
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = 80f
        val appContext = context
        // ContextCompat.getColor turns a colour resource id into a colour int, so both colour
        // arguments must be resource ids.
        paint.color = ContextCompat.getColor(appContext, foregroundColorRes)
        val collection = typefaces.value
        // Returns on the first typeface whose name matches, so the throw below runs only when none
        // matches.
        for (item in collection) {
            if (item.name == typefaceName) {
                paint.typeface = item.typeface
                val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                backgroundPaint.color = ContextCompat.getColor(appContext, backgroundColorRes)
                return app.text.render2.createTextBitmap(
                    context,
                    lines,
                    null,
                    paint,
                    backgroundPaint,
                    isFillBackground,
                    textAlignment.gravity,
                    paddingDip,
                    paddingDip,
                )
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Returns (text colour, background colour). With fill, the picked colour becomes the
     * background and the text colour is the value of indexOf(colorRes, false). Without fill, the
     * picked colour is the text colour and the background is indexOf(colorRes, true).
     */
    fun resolveDimensions(colorRes: Int, isFillBackground: Boolean): Pair<Int, Int> {
        val resolver = dimensionResolver
        return if (isFillBackground) {
            val resolved = resolver.indexOf(colorRes, false)
            Pair(resolved, colorRes)
        } else {
            Pair(colorRes, resolver.indexOf(colorRes, true))
        }
    }

    fun updateViewStyle() {
        // Each early return leaves styleState unchanged: a missing typeface list, no checked
        // typeface, a missing colour list or no checked colour.
        val list = typefaceOptions.value ?: return
        val checked = list.firstOrNull { it.checked }
        val selectedTypeface = checked?.data
        val typeface = selectedTypeface?.typeface
        typeface ?: return
        val colors = colorOptions.value ?: return
        val selected = colors.firstOrNull { it.checked } ?: return
        // The current fillBackground decides whether the selected colour fills the text or the
        // background.
        val colorPair = resolveDimensions(selected.data, fillBackground)
        styleState.value = EditorTextViewStyle(alignment, typeface, fillBackground, colorPair.first, colorPair.second)
    }

    /**
     * The text and style of [effect] for the text input: its alignment and fill, its typeface's
     * index and the index of its picked colour (the background's with fill, else the text's; -1
     * when the colours aren't listed).
     */
    fun textToEdit(effect: ObjectEffect.TextEffect): TextToEdit {
        val appearance = effect.appearanceParams
        val colorRes = if (appearance.isTextFillBackground) appearance.backgroundColorRes else appearance.foregroundColorRes
        val viewState = TextActionsViewState(
            Alignment.values().first { it.index == appearance.alignmentType },
            appearance.isTextFillBackground,
            appearance.typefaceIndex,
            colorOptions.value.orEmpty().indexOfFirst { it.data == colorRes },
        )
        return TextToEdit(appearance.text, viewState)
    }

    fun selectColor(colorRes: Int) {
        // Only options whose data equals colorRes stay checked, so an unknown colour unchecks
        // every option and updateViewStyle then returns early; a null list stays null.
        val updated = colorOptions.value?.map { it.withChecked(it.data == colorRes) }
        colorOptions.value = updated
        updateViewStyle()
    }

    fun selectTypeface(textOnVideoTypeface: TextOnVideoTypeface) {
        // Options are matched by equality with the given typeface, so an unmatched typeface
        // unchecks them all and styleState keeps its last value.
        val updated = typefaceOptions.value?.map { it.withChecked(it.data == textOnVideoTypeface) }
        typefaceOptions.value = updated
        updateViewStyle()
    }
}

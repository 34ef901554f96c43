/*
 * A fragment that edits one text-on-video effect. When the view is created it caps the input
 * length, starts loading fonts for the effect, and fills the input and action controls from an
 * existing effect's appearance params. Each font list the view model emits goes through
 * FontsListCallback, and selectEffectTypeface then picks the font. On close it rebuilds appearance
 * params from the input, splits the laid-out text into lines, and renders a bitmap through either
 * the style renderer or createTextBitmap. The result goes to the EffectEditListener found in
 * onAttach, so `effect` must be set before the view is created.
 */
package editor.text

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.InputFilter
import android.text.TextPaint
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor3.EditorViewModel
import app.effects6.EffectEditListener
import app.core.ext.getWebsiteHost
import kotlinx.coroutines.launch
import logging.LoggerHolder
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.subtitle.TextOnVideoTypeface
import app.text.render2.createTextBitmap
import app.text.render2.measureLines
import app.subtitle.TextOnVideoAppearanceParams
import app.ui2.Alignment

class TextEditorFragment : EditorTextFragment() {

    /**
     * Scoped to the activity through Koin, so every fragment of that activity that resolves it
     * gets the same instance.
     */
    val viewModel: EditorViewModel by activityViewModel()

    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?., so nothing is delivered
     * while detached or when no listener was found.
     */
    var textHandler: EffectEditListener? = null

    /**
     * Null means new text rather than an edit. It is read in onViewCreated, onCloseRequested and
     * selectEffectTypeface.
     */
    var effect: ObjectEffect.TextEffect? = null

    /**
     * The ratio of the full font size to the capped paint size, written in onCloseRequested; a
     * fontSize of 320 gives a paint size of 256 and a textScale of 1.25.
     */
    var textScale: Float = 1f

    override fun onEditingDone() {
        parentFragmentManager.popBackStack()
        textHandler?.onEditCleared()
    }

    override fun setupContent() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each font list emitted while the view lifecycle is active is passed to a
        // FontsListCallback bound to this fragment.
        viewModel.fonts.asLiveData().observe(viewLifecycleOwner) { FontsListCallback(this)(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is preferred, then the host context; otherwise it logs which lookup
        // failed and leaves the handler null.
        textHandler = when {
            parentFragment is EffectEditListener -> parentFragment as EffectEditListener
            getContext() is EffectEditListener -> getContext() as EffectEditListener
            else -> {
                val tag = TextEditorFragment::class.java.simpleName
                if (getContext() == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    LoggerHolder.logger?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${EffectEditListener::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    LoggerHolder.logger?.log(tag, message)
                }
                null
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        textHandler = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // -1 means no limit; any other value adds a LengthFilter, and the filters already set stay
        // in place.
        val maxLenght = viewModel.featureFlags.textOnVideoMaxSymbols
        if (maxLenght != -1) {
            binding.editorTextInputText.filters += InputFilter.LengthFilter(maxLenght)
        }

        // The effect is captured here, so the coroutine loads fonts for the effect that existed at
        // this point.
        val textEffect = effect
        viewModel.viewModelScope.launch {
            viewModel.loadTextFonts(textEffect)
        }

        // Only new text with the flag on starts with fill enabled; the action callback is notified
        // and the icons are redrawn so the controls match.
        if (effect == null && viewModel.featureFlags.isTextBackgroundColorAppliedByDefault) {
            binding.editorTextActionsView.apply {
                textFillBackground = true
                actionCallback?.onFillToggled(true)
                updateIcons()
            }
        }

        effect?.appearanceParams?.let {
            // A saved link wins over the display text, because onCloseRequested stores the host in
            // text and the full input in link. The cursor goes to the end.
            val text = it.link ?: it.text
            binding.editorTextInputText.apply {
                setText(text)
                setSelection(length())
            }
            // A textStyleId of 0 means unstyled: alignment is found by index (defaulting to
            // CENTER), and colours and fill are restored. A styled effect instead disables the
            // settings controls and shows the typeface panel.
            if (it.textStyleId == 0L) {
                binding.editorTextActionsView.apply {
                    currentTextAlignment = Alignment.values().find { a ->
                        a.index == it.alignmentType
                    } ?: Alignment.CENTER
                    this@TextEditorFragment.textColor = it.foregroundColorRes
                    this@TextEditorFragment.alternateTextColor = it.backgroundColorRes
                    textFillBackground = it.isTextFillBackground
                }
            } else {
                binding.editorTextActionsView.setSupportsSettingParams(false)
                setTypefacePanelVisible(true)
            }
        }

        applyTextStyle()
    }

    override fun onCloseRequested() {
        val eff = effect
        val text = binding.editorTextInputText.text?.toString() ?: ""
        // When the input yields a website host, text becomes that host and link keeps the full
        // input; otherwise link is null. Font size and segments start as placeholders and are
        // filled in below.
        val link = text.getWebsiteHost()

        val appearanceParams = TextOnVideoAppearanceParams(
            text = link ?: text,
            link = link?.let { text },
            alignmentType = binding.editorTextActionsView.currentTextAlignment.index,
            textFontSize = 0f,
            textSegments = IntArray(0),
            foregroundColorRes = textColor,
            backgroundColorRes = alternateTextColor,
            typefaceIndex = typefaceAdapter.selectedPosition,
            isTextFillBackground = binding.editorTextActionsView.textFillBackground,
            textFontName = typefaceAdapter.currentList.getOrNull(typefaceAdapter.selectedPosition)?.name
                ?: "",
            isCaptionEffect = false,
            textStyleId = eff?.appearanceParams?.textStyleId ?: 0,
        )

        // With no text, no bitmap is made: an existing effect goes back unchanged through
        // onEffectAdded, and new text produces nothing.
        if (appearanceParams.text.isEmpty()) {
            eff?.let {
                textHandler?.onEffectAdded(it)
            }
            return
        }

        // Input that yields a host renders at biggestTextSize instead of the current size.
        var textSize = binding.editorTextInputText.textSize
        if (binding.editorTextInputText.text.toString().getWebsiteHost() != null) {
            textSize = binding.editorTextInputText.biggestTextSize
        }
        // With a ratio of 4, a text size of 40 px gives a fontSize of 160. Padding, and a space
        // width of a quarter of the text size, grow by the same factor.
        val scale = DEFAULT_FONT_RATIO

        val fontSize = textSize * scale
        val backgroundPadding = backgroundPadding * scale
        val spaceWidth = binding.editorTextInputText.textSize / 4 * scale

        // Each visual line of the current layout is collected with its newline removed, so the
        // view must already be laid out.
        val lines = ArrayList<String>()
        val inputLink: String?
        with(binding.editorTextInputText) {
            val layout = layout
            inputLink = this.text.toString().getWebsiteHost()
            (0 until lineCount).forEach { line ->
                val lineStart = layout.getLineStart(line)
                val lineEnd = layout.getLineEnd(line)
                this.text?.subSequence(lineStart, lineEnd)?.toString()
                    ?.replace("\n", "")
                    ?.let { lines.add(it) }
            }
        }

        // the paint size is capped, the rest of the size goes into the scale
        val size = fontSize.coerceAtMost(256f)
        textScale = fontSize / size
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = size
            color = binding.editorTextInputText.currentTextColor
            typeface = binding.editorTextInputText.typeface
        }

        appearanceParams.textFontSize = fontSize
        // One length per visual line; input "ab\ncde" laid out on two lines gives [2, 3].
        appearanceParams.textSegments = lines.map { it.length }.toIntArray()

        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(requireContext(), alternateTextColor)
        }

        // The styled path measures the lines, then renders with the saved style, the saved
        // alignment and the full input. The font buffer comes from the loaded font whose name
        // matches the selected typeface; fontBuffer!! throws if none is found.
        val bitmap = if (eff != null && eff.appearanceParams!!.textStyleId != 0L) {
            val (lineWidth, lineHeight) = measureLines(textPaint, backgroundPadding / textScale, 0, lines)
            val textHeight = lineHeight.toInt()
            val textWidth = lineWidth.toInt()
            val text = binding.editorTextInputText.text.toString()
            val typeface = typefaceAdapter.currentList.getOrNull(typefaceAdapter.selectedPosition)?.name.orEmpty()
            val message = "renderTextBitmapWithStyle = h = $textHeight, w = $textWidth, text = $text"
            Log.d("EditorViewModel", message)
            LoggerHolder.logger?.log("EditorViewModel", message)
            // The style must already be loaded into entriesById, or textStyleSettings!! throws.
            val textStyleSettings = viewModel.styles.entriesById.get(eff.appearanceParams!!.textStyleId)?.textRenderSettings
            val fontBuffer = viewModel.fonts.value?.let { f -> f.find { it.name == typeface }?.loadFontBuffer(viewModel.context) }
            viewModel.textRenderer.renderBitmap(
                textHeight, textWidth,
                textStyleSettings!!,
                Alignment.values().find { it.index == eff.appearanceParams!!.alignmentType } ?: Alignment.CENTER,
                text,
                fontBuffer!!
            )
        } else {
            // The unstyled path draws with the capped paint, so padding and space width are
            // divided by textScale to stay in proportion.
            createTextBitmap(
                requireContext(),
                lines,
                inputLink,
                textPaint,
                backgroundPaint,
                binding.editorTextActionsView.textFillBackground,
                binding.editorTextActionsView.currentTextAlignment.gravity,
                backgroundPadding / textScale,
                spaceWidth / textScale
            )
        }

        if (eff != null) {
            val width = bitmap.width.toFloat()
            val height = bitmap.height.toFloat()
            val params = eff.getCoordinatesParams()

            // The new bitmap is centred on the old box: x 100, old width 200 and new width 300
            // give x 50.
            val x = params.x - (width - params.width) / 2
            val y = params.y - (height - params.height) / 2

            // shrink the text to fit into 80% of the container width
            var userCreatedTextCoordinatesScale = 1f
            val maxWidth = viewModel.getVideoSize().width * 0.8f
            // Shrinking applies only when x is negative and the width exceeds 80% of the video. A
            // video 1000 wide gives a maxWidth of 800, so a width of 1000 at scale 1 gives a
            // factor of 0.8.
            if (x < 0 && width != 0f && params.scale != 0f && width > maxWidth) {
                userCreatedTextCoordinatesScale = (maxWidth * 1f) / (params.scale * width)
            }
            val newEffect = eff.copy(
                bitmap = bitmap,
                coordinatesParams2 = ObjectEffectCoordinatesParams(
                    x,
                    y,
                    width,
                    height,
                    params.scale * userCreatedTextCoordinatesScale,
                    params.rotation
                ),
                appearanceParams = appearanceParams,
            )
            textHandler?.onEffectRemoved(newEffect)
        } else {
            // 0.25 is the inverse of DEFAULT_FONT_RATIO; a textScale of 1.25 is passed as 0.3125.
            textHandler?.onThumbnailReady(
                bitmap,
                appearanceParams,
                textScale * 0.25f,
            )
        }
    }

    /**
     * Runs once the typeface list has taken fontList. Selects the effect's font by name, else by
     * index, falling back to the first font.
     */
    internal fun selectEffectTypeface(fontList: List<TextOnVideoTypeface>) {
        // An empty list applies nothing, but the scroll below still runs.
        if (fontList.isNotEmpty()) {
            val textFontName = effect?.appearanceParams?.textFontName.orEmpty()

            if (textFontName.isNotEmpty()) {
                // The saved name is matched ignoring case; an unknown name falls back to the first
                // font.
                applyTypeface(fontList.firstOrNull {
                    it.name.equals(textFontName, ignoreCase = true)
                } ?: fontList[0])
            } else {
                val targetTypeIndex = effect?.appearanceParams?.typefaceIndex ?: 0
                // The saved index is clamped into range: index 7 with 3 fonts selects index 2, and
                // with no effect index 0 is used.
                applyTypeface(fontList[targetTypeIndex.coerceIn(IntRange(0, fontList.lastIndex))])
            }
        }

        binding.editorTextTypefaceRecyclerView.scrollToPosition(typefaceAdapter.selectedPosition)
    }

    companion object {
        /**
         * Multiplier from the input view's text size to the rendered font size.
         */
        private const val DEFAULT_FONT_RATIO = 4f
    }

}

/*
 * Shows a bottom sheet with a list of text style groups and a three-column grid of styles, and
 * passes each pick to the view model shared with the activity. Picking a style also re-renders the
 * selected text effect's bitmap. Style id 0 goes through createTextBitmap with a paint built from
 * the effect's appearance params. Any other id uses the view model's textRenderer, with settings
 * from styleRepository and a loaded font buffer. The rebuilt effect goes to the listener resolved
 * in onAttach. onViewCreated sizes the views from the PEEK_HEIGHT and MAX_HEIGHT arguments, wires
 * the buttons, and attaches observers that feed the view model's lists into both adapters.
 */
package ui.textstyle

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.TextStyleBottomSheetBinding
import app.editor.view.wrapText
import app.effects6.EffectEditListener
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import app.text.render2.createTextBitmap
import by.kirich1409.viewbindingdelegate.viewBinding
import logging.LoggerHolder
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import textstyle.TextStyleGroupAdapter
import app.ui2.Alignment
import app.ui2.StyleId
import text.TextStyle
import androidx.viewbinding.ViewBindings
import kotlin.math.min

class TextStyleBottomSheet : BottomSheetDialogFragment(R.layout.text_style_bottom_sheet) {
    /**
     * Looks up each required child in turn, setting missingId before each lookup so the exception
     * names the first view that is absent; the root is cast directly to CustomFrameLayout, which
     * throws if the layout root is another type.
     */
    private val binding by viewBinding { fragment: Fragment ->
        val view = fragment.requireView()
        val background = view as CustomFrameLayout
        var missingId = R.id.closeButton
        val closeButton = ViewBindings.findChildViewById<ImageView>(view, R.id.closeButton)
        if (closeButton != null) {
            missingId = R.id.container
            val container = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.container)
            if (container != null) {
                missingId = R.id.doneButton
                val doneButton = ViewBindings.findChildViewById<ImageView>(view, R.id.doneButton)
                if (doneButton != null) {
                    missingId = R.id.textStyleGroupList
                    val textStyleGroupList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.textStyleGroupList)
                    if (textStyleGroupList != null) {
                        missingId = R.id.textStyleList
                        val textStyleList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.textStyleList)
                        if (textStyleList != null) {
                            missingId = R.id.view
                            val lineView = ViewBindings.findChildViewById<View>(view, R.id.view)
                            if (lineView != null) {
                                return@viewBinding TextStyleBottomSheetBinding(
                                    background,
                                    closeButton,
                                    container,
                                    doneButton,
                                    textStyleGroupList,
                                    textStyleList,
                                    lineView
                                )
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then holds that view's id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    // The view model is shared with the hosting activity.
    private val viewModel: ObjectEffectEditorViewModel by activityViewModel()
    /**
     * Set in onAttach and cleared in onDetach; while null, style picks still update the view model
     * but no rebuilt effect is delivered.
     */
    private var changeHandler: EffectEditListener? = null

    /**
     * The click handler casts group.data to TextStyle, so items of any other type make the cast
     * throw.
     */
    val groupAdapter = TextStyleGroupAdapter { group ->
        viewModel.setTextStyleGroup(group.data as TextStyle)
    }
    /**
     * setAnimation runs for every pick; the bitmap is rebuilt only when the selected effect is a
     * TextEffect.
     */
    val styleAdapter = TextStyleAdapter { style ->
        viewModel.setAnimation(style.data as StyleId)
        val styleId = (style.data as StyleId).value
        val effect = viewModel.selectedLiveData.value
        var objectEffect: ObjectEffect.TextEffect? = null

        if (effect is ObjectEffect.TextEffect) {
            val defaultAlignment = Alignment.CENTER
            val context = viewModel.appContext
            if (styleId == 0L) {
                // Render the plain text bitmap with a paint size of at most 256 and scale it back afterwards.
                var textSize = effect.appearanceParams.textFontSize
                // The negated comparison also catches NaN as well as zero and negative sizes, all
                // of which fall back to 80.
                if (!(textSize > 0f)) {
                    textSize = 80f
                }
                // Caps the paint size and renders at a reduced scale instead: for a font size of
                // 512 the paint uses 256 and scale is 2, so the render scale passed below is
                // halved; for 80 the scale is 1.
                val paintTextSize = min(textSize, 256f)
                val scale = textSize / paintTextSize
                val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                paint.textSize = paintTextSize
                val params = effect.appearanceParams
                paint.color = ContextCompat.getColor(context, params.foregroundColorRes)
                val fonts = viewModel.fonts
                val font = fonts.firstOrNull { it.name == params.textFontName }
                // An unknown font name falls back to the first font; an empty font list makes
                // first() throw.
                paint.typeface = (font ?: fonts.first()).typeface
                val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                backgroundPaint.color = ContextCompat.getColor(context, params.backgroundColorRes)
                var lines: ArrayList<String> = ArrayList()
                val richText = params.link
                // Plain lines are built only for a text without a link. Otherwise lines stays empty
                // and parsedText carries the content, drawn after the link icon.
                if (richText.isNullOrEmpty()) {
                    // Each segment is the length of one line, cut from the text in order:
                    // "HelloWorld" with segments [5, 5] gives "Hello" and "World". Segments
                    // summing past the text length make substring throw, and characters after the
                    // last segment are dropped.
                    val lineLengths = params.textSegments
                    val text = params.text
                    if (lineLengths.isEmpty()) {
                        lines = wrapText(text)
                    } else {
                        var start = 0
                        for (length in lineLengths) {
                            val end = length + start
                            lines.add(text.substring(start, end))
                            start = end
                        }
                    }
                }
                // parsedText is non-null whenever link is non-null, so an empty link yields both
                // the plain lines and parsedText.
                val parsedText = richText?.let { params.text }
                // The effect's alignmentType is matched against each Alignment's index; no match
                // falls back to CENTER.
                val alignment = Alignment.values().firstOrNull { it.index == params.alignmentType } ?: defaultAlignment
                val bitmap = createTextBitmap(
                    context,
                    lines,
                    parsedText,
                    paint,
                    backgroundPaint,
                    params.isTextFillBackground,
                    alignment.gravity,
                    viewModel.renderScale.toFloat() / scale,
                    15f
                )
                // Only the bitmap changes here; the appearance params, including textStyleId, keep
                // their current values.
                objectEffect = effect.copy(appearanceParams = effect.appearanceParams.copy(), bitmap = bitmap)
            } else {
                val fontList = viewModel.fonts
                // A font name not in the list falls back to index 0. For an empty list, getOrNull
                // returns null, so the renderer branch below is skipped.
                var fontIndex = fontList.indexOfFirst { it.name == effect.appearanceParams.textFontName }
                if (fontIndex == -1) {
                    fontIndex = 0
                }
                val font = fontList.getOrNull(fontIndex)
                val buffer = font?.loadFontBuffer(context)
                val config = viewModel.styleRepository.entriesById[styleId]?.textRenderSettings
                // If the font buffer cannot be loaded or the style id has no repository entry,
                // objectEffect stays null and the listener is not called.
                if (buffer != null && config != null) {
                    // The stored params record the resolved font index, its name and the chosen
                    // style id, so they match what is rendered.
                    val params = effect.appearanceParams.copy(
                        typefaceIndex = fontIndex,
                        textFontName = fontList[fontIndex].name,
                        textStyleId = styleId
                    )
                    val textRenderer = viewModel.textRenderer
                    val text = effect.appearanceParams.text
                    val alignment = Alignment.values().firstOrNull { it.index == effect.appearanceParams.alignmentType } ?: defaultAlignment
                    val bitmap = effect.bitmap
                    objectEffect = effect.copy(
                        appearanceParams = params,
                        bitmap = textRenderer.renderBitmap(bitmap.height, bitmap.width, config, alignment, text, buffer)
                    )
                }
            }
        }

        if (objectEffect != null) {
            // The rebuilt effect is handed to the listener through onEffectRemoved.
            changeHandler?.onEffectRemoved(objectEffect)
        }
    }

    /**
     * Read on first access, which happens in onViewCreated; requireArguments throws if no
     * arguments were set, and a missing key gives 0.
     */
    private val peekHeight by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(PEEK_HEIGHT, 0)
    }

    internal val maxHeight by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(MAX_HEIGHT, 0)
    }

    /**
     * The show listener gets both the dialog and this fragment.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = SheetDialog(this, requireContext(), theme).apply {
        setOnShowListener(DialogShowListener(this, this@TextStyleBottomSheet))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The listener is taken from the parent fragment first, then from the host context; if
        // neither implements it, an error is logged and the field stays null.
        changeHandler = if (parentFragment is EffectEditListener) {
            parentFragment as EffectEditListener
        } else if (this.context is EffectEditListener) {
            this.context as EffectEditListener
        } else {
            // The two log messages tell apart an unattached fragment from a host that does not
            // implement the listener.
            if (this@TextStyleBottomSheet.context == null) {
                val tag = TextStyleBottomSheet::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                LoggerHolder.logger?.log(tag, "Fragment not attached to host")
            } else {
                val tag = TextStyleBottomSheet::class.java.simpleName
                val message = "Can not get ${EffectEditListener::class.java.simpleName} callback"
                Log.e(tag, message, null)
                LoggerHolder.logger?.log(tag, message)
            }
            null
        }
    }

    override fun onDetach() {
        super.onDetach()
        changeHandler = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Removes the dim so the content behind the sheet stays visible while styles are tried.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.also {
            // The behavior's peek height is set to the full maxHeight, and the root view gets the
            // same height. The inner container is sized by the PEEK_HEIGHT argument instead.
            BottomSheetBehavior.from(it).peekHeight = maxHeight
        }

        with(binding.background) {
            updateLayoutParams { height = maxHeight }
        }
        with(binding.container) {
            updateLayoutParams { height = peekHeight }

            setOnTouchListener(ContainerTouchListener())
        }

        binding.background.run {
            // Motion events on the root are shifted and passed on to the activity through
            // TouchEventForwarder.
            setMotionEventListener(TouchEventForwarder(this@TextStyleBottomSheet))
        }

        binding.textStyleGroupList.adapter = groupAdapter

        with(binding.textStyleList) {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = styleAdapter
        }

        binding.doneButton.setOnClickListener {
            viewModel.keepChanges()
            dismiss()
        }
        binding.closeButton.setOnClickListener {
            viewModel.cancelChanges()
            dismiss()
        }

        // Both observers are bound to the view lifecycle, so updates stop when the view is
        // destroyed and resume when it is recreated.
        viewModel.groupsLiveData.observe(viewLifecycleOwner, TextStyleGroupObserver(this))
        viewModel.stylesLiveData.observe(viewLifecycleOwner, TextStyleListObserver(this))
    }

    /**
     * Back does what the close button does: the changes are cancelled and the sheet dismissed.
     */
    fun cancelAndDismiss() {
        viewModel.cancelChanges()
        dismiss()
    }

    /**
     * Argument keys read by the lazy peekHeight and maxHeight properties.
     */
    companion object {
        private const val PEEK_HEIGHT = "PEEK_HEIGHT"
        private const val MAX_HEIGHT = "MAX_HEIGHT"
    }
}

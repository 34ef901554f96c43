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
import callbacks.OnTextEffectChangeHandler
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import common.RichTextParser
import databinding.TextStyleBottomSheetBinding
import delegates.viewBindingForFragment
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import koinscope.getKoinScope
import koinviewmodel.resolveViewModel
import logging.LoggerHolder
import render.TextBitmaps
import app.ui2.Alignment
import app.ui2.StyleId
import text.TextStyle
import viewutils.ViewLookup
import kotlin.math.min

/**
 * Bottom sheet for picking a text style group and a style. Done keeps the view model's changes and
 * close cancels them; both dismiss the sheet.
 */
class TextStyleBottomSheet : BottomSheetDialogFragment(R.layout.text_style_bottom_sheet) {
    /**
     * Required views are looked up in order. missingId always holds the ID being checked, so the
     * exception names the first view that is absent.
     */
    private val binding by viewBindingForFragment { fragment: Fragment ->
        val view = fragment.requireView()
        val background = view as CustomFrameLayout
        var missingId = R.id.closeButton
        val closeButton = ViewLookup.findChildView(R.id.closeButton, view) as ImageView?
        if (closeButton != null) {
            missingId = R.id.container
            val container = ViewLookup.findChildView(R.id.container, view) as ConstraintLayout?
            if (container != null) {
                missingId = R.id.doneButton
                val doneButton = ViewLookup.findChildView(R.id.doneButton, view) as ImageView?
                if (doneButton != null) {
                    missingId = R.id.textStyleGroupList
                    val textStyleGroupList = ViewLookup.findChildView(R.id.textStyleGroupList, view) as RecyclerView?
                    if (textStyleGroupList != null) {
                        missingId = R.id.textStyleList
                        val textStyleList = ViewLookup.findChildView(R.id.textStyleList, view) as RecyclerView?
                        if (textStyleList != null) {
                            missingId = R.id.view
                            val lineView = ViewLookup.findChildView(R.id.view, view) as View?
                            if (lineView != null) {
                                return@viewBindingForFragment TextStyleBottomSheetBinding(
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
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    // The view model is shared with the hosting activity.
    private val viewModel: ObjectEffectEditorViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val viewModelStore = requireActivity().viewModelStore
        resolveViewModel(
            ObjectEffectEditorViewModel::class,
            viewModelStore,
            defaultViewModelCreationExtras,
            getKoinScope(),
            null
        )
    }
    private var changeHandler: OnTextEffectChangeHandler? = null

    val groupAdapter = GroupAdapter { group ->
        viewModel.setTextStyleGroup(group.data as TextStyle)
    }
    /**
     * Style id 0 re-renders a plain text bitmap here. Any other id renders through that style's
     * config and a font buffer. If either is unavailable, nothing is reported.
     */
    val styleAdapter = TextStyleAdapter { style ->
        viewModel.setAnimation(style.data as StyleId)
        val styleId = (style.data as StyleId).id
        val effect = viewModel.selectedEffect.value
        var objectEffect: ObjectEffect.c_2? = null

        if (effect is ObjectEffect.c_2) {
            val defaultAlignment = Alignment.CENTER
            val context = viewModel.appContext
            if (styleId == 0L) {
                // Render the plain text bitmap with a paint size of at most 256 and scale it back afterwards.
                var textSize = effect.q.textSize
                // The negated comparison also catches NaN, so zero, negative and NaN sizes all
                // fall back to 80.
                if (!(textSize > 0f)) {
                    textSize = 80f
                }
                // For example, size 512 gives paint size 256 and scale 2, and the render scale is
                // divided by 2 to compensate. Size 80 gives scale 1.
                val paintTextSize = min(textSize, 256f)
                val scale = textSize / paintTextSize
                val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                paint.textSize = paintTextSize
                val params = effect.q
                paint.color = ContextCompat.getColor(context, params.textColor)
                val fonts = viewModel.fonts
                val font = fonts.firstOrNull { it.name == params.fontName }
                // An unknown font name falls back to the first font. An empty font list makes
                // first() throw.
                paint.typeface = (font ?: fonts.first()).typeface
                val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                backgroundPaint.color = ContextCompat.getColor(context, params.backgroundColor)
                var lines: MutableList<String> = ArrayList()
                val richText = params.richText
                // Plain lines are built only without rich text. Otherwise lines stays empty and
                // parsedText carries the content.
                if (richText.isNullOrEmpty()) {
                    val lineLengths = params.lineLengths
                    val text = params.text
                    if (lineLengths.isEmpty()) {
                        lines = ObjectEffectEditorViewModel.splitIntoLines(text).toMutableList()
                    } else {
                        // lineLengths are consecutive slice lengths: "HelloWorld" with [5, 5]
                        // gives "Hello" and "World". If the lengths sum past the text length,
                        // substring throws.
                        var start = 0
                        for (length in lineLengths) {
                            val end = length + start
                            lines.add(text.substring(start, end))
                            start = end
                        }
                    }
                }
                val parsedText = richText?.let { RichTextParser.parse(it) }
                // An unmatched alignment id falls back to CENTER.
                val alignment = Alignment.values().firstOrNull { it.id == params.alignmentId } ?: defaultAlignment
                val bitmap = TextBitmaps.create(
                    context,
                    lines,
                    parsedText,
                    paint,
                    backgroundPaint,
                    params.backgroundEnabled,
                    alignment.layoutAlignment,
                    viewModel.renderScale.toFloat() / scale,
                    15f
                )
                objectEffect = effect.copy(q = effect.q.copy(), r = bitmap)
            } else {
                val fontList = viewModel.fontList
                var fontIndex = fontList.indexOfFirst { it.name == effect.q.fontName }
                // An unmatched font name falls back to index 0. With an empty list, getOrNull
                // yields null and no effect is built.
                if (fontIndex == -1) {
                    fontIndex = 0
                }
                val font = fontList.getOrNull(fontIndex)
                val buffer = font?.loadBuffer(context)
                val config = viewModel.styleRepository.styles[styleId]?.config
                if (buffer != null && config != null) {
                    val size = viewModel.computeTextBoxSize(viewModel.sizeSource.currentSize(), false)
                    val width = size.first
                    val height = size.second
                    val params = effect.q.copy(
                        width = width,
                        height = height,
                        fontIndex = fontIndex,
                        fontName = fontList[fontIndex].name,
                        styleId = styleId
                    )
                    val textRenderer = viewModel.textRenderer
                    val text = effect.q.text
                    val alignment = Alignment.values().firstOrNull { it.id == effect.q.alignmentId } ?: defaultAlignment
                    // The new render reuses the current bitmap's dimensions.
                    val bitmap = effect.r
                    objectEffect = effect.copy(
                        q = params,
                        r = textRenderer.render(bitmap.height, bitmap.width, config, alignment, text, buffer)
                    )
                }
            }
        }

        // The handler hears only about a newly built effect, and nothing is sent when no host
        // handler was found.
        if (objectEffect != null) {
            changeHandler?.onEffectRemoved(objectEffect)
        }
    }

    /**
     * Defaults to 0 when the key is absent. requireArguments throws if the sheet has no arguments.
     */
    private val peekHeight by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(PEEK_HEIGHT, 0)
    }

    private val maxHeight by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getInt(MAX_HEIGHT, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = SheetDialog(this, requireContext(), theme).apply {
        setOnShowListener(DialogShowListener(this, this@TextStyleBottomSheet))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment takes precedence over the host context. If neither implements the
        // handler, an error is logged and style changes go unreported.
        changeHandler = if (parentFragment is OnTextEffectChangeHandler) {
            parentFragment as OnTextEffectChangeHandler
        } else if (this.context is OnTextEffectChangeHandler) {
            this.context as OnTextEffectChangeHandler
        } else {
            if (this@TextStyleBottomSheet.context == null) {
                val tag = TextStyleBottomSheet::class.java.simpleName
                Log.e(tag, "Fragment not attached to host", null)
                LoggerHolder.logger?.log(tag, "Fragment not attached to host")
            } else {
                val tag = TextStyleBottomSheet::class.java.simpleName
                val message = "Can not get ${OnTextEffectChangeHandler::class.java.simpleName} callback"
                Log.e(tag, message, null)
                LoggerHolder.logger?.log(tag, message)
            }
            null
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so no callback reaches a host after detach.
        changeHandler = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Removes the dim so content behind the sheet stays visible.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.also {
            BottomSheetBehavior.from(it).B(maxHeight)
        }

        // The outer view spans maxHeight while the container spans only peekHeight.
        with(binding.background) {
            updateLayoutParams { height = maxHeight }
        }
        with(binding.container) {
            updateLayoutParams { height = peekHeight }

            setOnTouchListener(ContainerTouchListener())
        }

        binding.background.run {
            // Touches on the background are passed on to the activity.
            motionEventListener = TouchEventForwarder(this@TextStyleBottomSheet)
        }

        binding.textStyleGroupList.adapter = groupAdapter

        with(binding.textStyleList) {
            // Styles are shown in a three-column grid.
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

        // Bound to the view lifecycle, so list updates stop once the view is destroyed.
        viewModel.groupsLiveData.observe(viewLifecycleOwner, TextStyleGroupObserver(this))
        viewModel.stylesLiveData.observe(viewLifecycleOwner, TextStyleListObserver(this))
    }

    companion object {
        private const val PEEK_HEIGHT = "PEEK_HEIGHT"
        private const val MAX_HEIGHT = "MAX_HEIGHT"
    }
}

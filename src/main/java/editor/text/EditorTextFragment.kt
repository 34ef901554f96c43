/*
 * Runs a text editor screen made of an input field, an actions bar and two horizontal pickers for
 * colors and typefaces, with abstract hooks where subclasses fill in content, save and close. Taps
 * on the actions bar reach actionCallback, which updates the shared textColor, alternateTextColor,
 * fill and alignment state. It then calls applyTextStyle to push that state onto the input field
 * and re-highlight the matching color. Done and back presses share the closing flag, so a back
 * press after done does not repeat onEditingDone. The keyboard and layout callbacks resize a
 * spacer and cap the text height between the actions bar and the bottom barrier.
 */
package editor.text

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.EditorTextBinding
import app.core.ext.applyShadow
import app.core.ext.getInputMethodManager
import app.effects6.EffectCollection
import app.effects6.KeyboardHeightFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView
import com.misavia.learning.R
import org.koin.android.ext.android.inject
import app.subtitle.TextOnVideoTypeface

abstract class EditorTextFragment : KeyboardHeightFragment(R.layout.fragment_editor_text) {

    internal val binding by viewBinding(EditorTextBinding::bind)

    override val insetViews: Sequence<View>
        get() = sequenceOf(binding.editorTextActionsView)
    override fun getOnLayoutAction(): () -> Unit = maxTextHeightCallback
    override fun getKeyboardHeightListener(): (Int) -> Unit = keyboardSpaceCallback

    /**
     * Falls back to 0 when the fragment has no context at first access, and that value is then
     * kept.
     */
    protected val backgroundPadding by lazy(LazyThreadSafetyMode.NONE) {
        context?.resources?.getDimension(R.dimen.editor_text_background_padding) ?: 0F
    }

    private val settings: EffectCollection by inject()
    protected var textColor = settings.size
    protected var alternateTextColor = settings.indexOf(textColor, true)

    /**
     * Built on first access and filled with settings.selectedItems; the margin passed in either
     * spreads the row evenly or makes the row end partway through an item.
     */
    private val colorAdapter: ColorAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val selectedCount = settings.selectedItems.size
        val totalWidth = resources.displayMetrics.widthPixels

        val itemSize = resources.getDimensionPixelSize(R.dimen.editor_text_color_item_size)
        var itemMargin = resources.getDimensionPixelSize(R.dimen.editor_text_color_min_item_margin)

        // Compute the item width+margin combo.
        val itemSpanSize = itemSize + (itemMargin * 2)

        // Tests whether every item fits in one row at the minimum margin; if it does, the else
        // branch spreads them, e.g. width 1080 with 6 items of 100 gives (180 - 100) / 2 = 40 per
        // side.
        if (selectedCount * itemSpanSize > totalWidth) {
            // The items don't fit in one line with the minimum margin: the margin
            // is adjusted by the fractional part of the items per screen width.

            val exactLine = totalWidth.toDouble() / itemSpanSize.toDouble()

            // Each branch widens the margin so roughly a half item is left at the end of the row:
            // itemSize 100, margin 10 and width 1000 give span 120 and exactLine 8.33; remainder
            // 0.33 takes the lower branch, extra 0.83, delta 6.0, margin 16, and about 7.58 items
            // then fit. A remainder of exactly 0.5 leaves the margin unchanged.
            val remainder = exactLine % 1
            if (remainder > 0.5) {
                val extra = remainder - 0.5
                val delta = extra * itemSpanSize / (2 * exactLine)
                itemMargin = (itemMargin + delta).toInt()
            }
            else if (remainder < 0.5) {
                val extra = remainder + 0.5
                val delta = extra * itemSpanSize / (2 * exactLine)
                itemMargin = (itemMargin + delta).toInt()
            }
            
        } else {
            // All the items fit in one line: spread them evenly across the width.
            itemMargin = ((totalWidth / selectedCount) - itemSize) / 2
        }

        // With fill on, the picked color becomes alternateTextColor and textColor is derived from
        // it through settings.indexOf(color, false); with fill off the roles swap and indexOf gets
        // true.
        ColorAdapter({ color ->
            if (binding.editorTextActionsView.textFillBackground) {
                alternateTextColor = color
                textColor = settings.indexOf(color, false)
            } else {
                textColor = color
                alternateTextColor = settings.indexOf(color, true)
            }

            applyTextStyle()
        }, itemMargin).also { it.submitList(settings.selectedItems as List<Int>) }
    }

    internal val typefaceAdapter: TypefaceAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TypefaceAdapter { applyTypeface(it) }
    }

    /**
     * Keeps the color and typeface panels apart: opening one hides the other, a second tap on the
     * same button hides it, and fill or alignment changes hide both.
     */
    private val actionCallback = object : EditorTextActionsView.EditorTextActionsCallback {

        override fun onTypefaceClick() {
            setColorPanelVisible(false)
            val shouldShow = binding.editorTextTypefaceParentView.visibility != View.VISIBLE
            setTypefacePanelVisible(shouldShow)
        }

        override fun onFillToggled(fill: Boolean) {
            setColorPanelVisible(false)
            setTypefacePanelVisible(false)
            // The actions view only reports the tap: the new fill is set here.
            binding.editorTextActionsView.textFillBackground = fill

            // Swaps roles the same way as the color picker: turning fill on moves the current text
            // color into alternateTextColor and derives a new text color, and turning it off
            // brings the alternate color back as text color.
            if (fill) {
                alternateTextColor = textColor
                textColor = settings.indexOf(textColor, false)
            } else {
                textColor = alternateTextColor
                alternateTextColor = settings.indexOf(alternateTextColor, true)
            }

            applyTextStyle()
        }

        override fun onColorClick() {
            setTypefacePanelVisible(false)
            val shouldShow = binding.editorTextColorParentView.visibility != View.VISIBLE
            setColorPanelVisible(shouldShow)
        }

        override fun onAlignClick() {
            setColorPanelVisible(false)
            setTypefacePanelVisible(false)
            // The actions view only reports the tap: the next alignment is set here.
            binding.editorTextActionsView.apply { currentTextAlignment = currentTextAlignment.next() }
            applyTextStyle()
        }

        override fun onDoneClick() {
            closing = true
            onEditingDone()
            onCloseRequested()
        }

    }

    /**
     * Makes sure onEditingDone runs at most once when the done action and a back press both lead to
     * closing. onCloseRequested still runs on every back press.
     */
    private var closing: Boolean = false
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!closing) {
                closing = true
                onEditingDone()
            }

            onCloseRequested()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Passing this as lifecycle owner ties the callback to the fragment, so the dispatcher
        // drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onStart() {
        super.onStart()
        // The keyboard opens each time the fragment starts and is closed in onStop through the
        // input's window token.
        context?.getInputMethodManager()?.showSoftInput(binding.editorTextInputText, 0)
    }

    override fun onStop() {
        super.onStop()
        context?.getInputMethodManager()
            ?.hideSoftInputFromWindow(binding.editorTextInputText.windowToken, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            editorTextActionsView.apply {
                actionCallback = this@EditorTextFragment.actionCallback
                setupContent()
                setSupportsAppearanceParams(true)
            }

            editorTextColorRecyclerView.apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                adapter = colorAdapter
                // With no item animator, the notifyItemChanged highlight updates redraw without
                // change animations.
                itemAnimator = null
            }

            editorTextTypefaceRecyclerView.apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                adapter = typefaceAdapter
                itemAnimator = null
            }

            editorTextInputText.apply {
                // Closing the keyboard goes through the activity's back dispatch, so it reaches
                // backPressCallback and closes the editor.
                onKeyboardClose = { activity?.onBackPressed() }
                // Reapplies the shadow on each size change so its last argument stays a quarter of
                // the text size; 48px text gives 12.
                onTextSizeChanged = {
                    applyShadow(
                        alternateTextColor,
                        backgroundPadding,
                        textSize / 4
                    )
                }
            }
        }
    }

    abstract fun setupContent()

    abstract fun onEditingDone()

    abstract fun onCloseRequested()

    private fun setColorPanelVisible(visible: Boolean) {
        binding.editorTextColorParentView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        if (visible) {
            // Scrolls so the highlighted color is in view when the panel opens.
            val selectedPosition = colorAdapter.selectedPosition
            binding.editorTextColorRecyclerView.scrollToPosition(selectedPosition)
        }
    }

    protected fun setTypefacePanelVisible(visible: Boolean) {
        binding.editorTextTypefaceParentView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        if (visible) {
            val selectedPosition = typefaceAdapter.selectedPosition
            binding.editorTextTypefaceRecyclerView.scrollToPosition(selectedPosition)
        }
    }

    internal fun applyTypeface(typeface: TextOnVideoTypeface) {
        typefaceAdapter.run {
            // A typeface that is not in the list selects position 0.
            val position = currentList.withIndex().firstOrNull { it.value == typeface }?.index ?: 0

            // Both the old and the new position are rebound so the old highlight clears; the old
            // one is skipped when it is negative.
            if (selectedPosition > -1) {
                notifyItemChanged(selectedPosition)
            }

            selectedPosition = position
            notifyItemChanged(position)
        }

        binding.editorTextInputText.typeface = typeface.typeface
    }

    protected fun applyTextStyle() {
        val editText = binding.editorTextInputText
        (editText.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Alignment sets both the field's horizontal bias in the ConstraintLayout and its text
            // gravity, and assigning layoutParams again requests a new layout.
            horizontalBias = binding.editorTextActionsView.currentTextAlignment.bias

            editText.layoutParams = this
            editText.gravity = binding.editorTextActionsView.currentTextAlignment.gravity
        }

        // textColor holds a color resource id, which is resolved here.
        editText.setTextColor(ContextCompat.getColor(editText.context, textColor))
        editText.applyShadow(
            alternateTextColor,
            backgroundPadding,
            editText.textSize / 4
        )

        colorAdapter.apply {
            // The highlight follows the color that the picker sets: alternateTextColor with fill
            // on, textColor with fill off. A color that is not in the list highlights position 0.
            val colorToTest = if (binding.editorTextActionsView.textFillBackground) alternateTextColor else textColor
            val position = currentList.withIndex().firstOrNull { it.value == colorToTest }?.index ?: 0

            if (selectedPosition > -1) {
                notifyItemChanged(selectedPosition)
            }

            selectedPosition = position
            notifyItemChanged(position)
        }
    }

    /**
     * Sets the spacer to the reported keyboard height so the content above it stays clear of the
     * keyboard.
     */
    private val keyboardSpaceCallback: (Int) -> Unit = { keyboardHeight ->
        binding.editorTextKeyboardSpace.apply {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.height = keyboardHeight
            layoutParams = lp
        }
    }

    /**
     * Caps the input's text height at the gap between the actions bar and bottomBarrier, less the
     * input's margins: actions at y 100 with height 150 and top margin 20 give 270, and the
     * barrier at y 1500 with bottom margin 20 gives 1480, so the cap is 1210.
     */
    private val maxTextHeightCallback: () -> Unit = {
        binding.apply {
            val location = IntArray(2)
            editorTextActionsView.getLocationOnScreen(location)

            val top = (location[1] + editorTextActionsView.height +
                    ((editorTextInputText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0))

            bottomBarrier.getLocationOnScreen(location)
            val bottom = (location[1] -
                    ((editorTextInputText.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0))

            editorTextInputText.setMaxTextHeight(bottom - top)
        }
    }
}

/*
 * Hosts one inflated text field where a viewer types an interest, and serves it through the
 * InteractionOnVideoCallback contract. setParams fills the field, getParams reads it back as a
 * ContentItem.Interest, and validate rejects an empty field. Attaching to a window saves the
 * field's original hint, refreshes the hint and adds a lazily built text watcher. Detaching
 * removes that watcher and drops both listeners, so the listeners must be set again after each
 * reattach.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.misavia.learning.R
import app.editor2.ContentItem
import app.editor2.InterestData
import app.editor2.ViewerRole
import app.binding.SearchFieldBinding
import focus.clearFocusView
import focus.focusView
import texts.TextAdjuster
import app.editor.interaction.InteractionOnVideoAppearanceParams as AppearanceParams
import app.editor.interaction.InteractionReadyListener
import app.editor.interaction.QueryListener
import app.ui.UiUtils
import app.editor3.InteractionOnVideoCallback
import app.editor3.InterestEditTextFactory
import app.editor3.InterestTextWatcher

/**
 * Interaction widget with a single text field for an interest.
 */
class InterestView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), InteractionOnVideoCallback {

    override var userRole: ViewerRole = ViewerRole.AUTHOR

    /**
     * Set on the first attach, so calling updateHint before the first attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var initialHint: CharSequence
    /**
     * Wraps the interestEditView found in the inflated layout. If the layout lacks that view, init
     * throws NullPointerException naming the resource.
     */
    internal val binding: SearchFieldBinding

    internal var readyListener: InteractionReadyListener? = null
    internal var queryListener: QueryListener? = null
    /**
     * InterestEditTextFactory builds this on first access without locking
     * (LazyThreadSafetyMode.NONE). The same instance is added on attach and removed on detach,
     * which removeTextChangedListener needs in order to find it.
     */
    private val textWatcher: Lazy<InterestTextWatcher>

    init {
        // Inflated with attachToRoot false and then added by hand, so root becomes the single
        // child of this FrameLayout.
        val root = LayoutInflater.from(context).inflate(R.layout.view_interaction_interest, this, false)
        addView(root)
        val interestEditView = UiUtils.findDescendantViewById(R.id.interestEditView, root) as AppCompatEditText?
            ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.interestEditView)))
        binding = SearchFieldBinding(interestEditView)
        textWatcher = lazy(LazyThreadSafetyMode.NONE, InterestEditTextFactory(this))
    }

    private fun setupWithParams(params: ContentItem.Interest) {
        binding.inputField.run {
            setText(params.interestData.interest)
            // Runs after setText, so the adjuster works on the text now in the field; invalidate
            // then requests a redraw.
            TextAdjuster.adjust(this, params.interestData.interest)
            invalidate()
        }
    }

    override fun validate(onNext: () -> Unit, onInvalid: (String) -> Unit) {
        // A null or zero-length text counts as missing: an untouched field sends the
        // interaction_interest_err message, and onNext is not called.
        if (binding.inputField.text.isNullOrEmpty()) {
            onInvalid(context.getString(R.string.interaction_interest_err))
        } else {
            onNext()
        }
    }

    fun updateHint() {
        binding.inputField.run {
            // The saved hint shows only while the field is empty. Once any text is present the
            // hint is blanked; for example, typing one letter sets it to an empty string.
            hint = if (text.isNullOrEmpty()) {
                initialHint
            } else {
                ""
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Captured only once, because a later attach could find the hint already blanked by
        // updateHint and would save that instead.
        if (!::initialHint.isInitialized) initialHint = binding.inputField.hint
        updateHint()
        binding.inputField.addTextChangedListener(textWatcher.value)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reading value here builds the watcher if the view was never attached, so the remove call
        // always has an instance.
        binding.inputField.removeTextChangedListener(textWatcher.value)
        queryListener = null
        readyListener = null
    }

    override fun setOnInteractionReadyListener(listener: InteractionReadyListener) {
        readyListener = listener
    }

    fun setQueryListener(listener: QueryListener) {
        queryListener = listener
    }

    override fun onFocus() {
        binding.inputField.focusView()
    }

    override fun onBlur() {
        binding.inputField.clearFocusView()
    }

    override fun getParams(): ContentItem = ContentItem.Interest(
        interestData = InterestData(
            interest = binding.inputField.text.toString()
        )
    )

    /**
     * Items of any other ContentItem subtype are ignored, and the field keeps its text.
     */
    override fun setParams(value: ContentItem) {
        if (value is ContentItem.Interest) {
            setupWithParams(value)
        }
    }

    /**
     * Appearance changes have no effect on this widget.
     */
    override fun setAppearanceParams(params: AppearanceParams) = Unit
}

/*
 * Shows two inflated text fields, a question and an answer, and maps them to and from
 * ContentItem.Question through the InteractionOnVideoCallback contract. editableView picks the
 * field used for focus, text watching and validation from userRole on each access, while getParams
 * reads binding.bodyInput. setParams writes the question, reports readiness to the ready listener
 * and recolors the widget when the item carries an appearance. setAppearanceParams recolors with a
 * short scale animation and stores the params so that getParams returns them.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import android.animation.Animator
import app.editor.view.createScaleAnimator
import app.view.AnimatorUtils
import com.misavia.learning.R
import app.editor2.ContentItem
import app.editor2.ViewerRole
import app.binding.DualInputBinding
import focus.clearFocusView
import focus.focusView
import app.editor.interaction.InteractionOnVideoAppearanceParams as AppearanceParams
import app.editor.interaction.ColorBackground
import app.editor.interaction.InteractionReadyListener
import app.ui.UiUtils
import app.editor3.InteractionOnVideoCallback
import app.effects6.MaxLinesTextWatcher
import app.editor3.QuestionEditTextProvider

/**
 * Interaction widget with a question field and an answer field.
 */
class QuestionView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), InteractionOnVideoCallback {

    override var userRole: ViewerRole = ViewerRole.AUTHOR

    /**
     * Built from the answer and question fields, in that order. init throws NullPointerException
     * naming the resource if either field is missing.
     */
    private val binding: DualInputBinding
    private val limitedTextWatcher: Lazy<MaxLinesTextWatcher>
    /**
     * Must be set before setParams to hear the readiness that setParams reports; cleared on
     * detach.
     */
    private var readyListener: InteractionReadyListener? = null
    /**
     * The last applied appearance, null until applyColors runs; getParams returns it as it is.
     */
    private var appearanceParams: AppearanceParams? = null

    // The author edits the question, other roles edit the answer.
    internal val editableView: EditText
        get() = when (userRole) {
            ViewerRole.AUTHOR -> binding.bodyInput
            ViewerRole.WATCHER -> binding.titleInput
        }

    companion object {
        const val defaultIndex = 0
    }

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_interaction_question, this, false)
        addView(root)
        val answerEditView = UiUtils.findDescendantViewById(R.id.answerEditView, root) as EditText?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(R.id.answerEditView)
                )
            )
        val questionEditView = UiUtils.findDescendantViewById(R.id.questionEditView, root) as EditText?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(R.id.questionEditView)
                )
            )
        binding = DualInputBinding(answerEditView, questionEditView)
        // Uses the default synchronized lazy and is built from this view and the context on the
        // first read.
        limitedTextWatcher = lazy(QuestionEditTextProvider(this, context))
    }

    private fun setupViewWithParams(params: ContentItem.Question) {
        binding.bodyInput.setText(params.question)
        // Reports ready only for a non-empty question; for an empty question the listener receives
        // false.
        readyListener?.onReadyChanged(params.question.isNotEmpty())
        // A null appearance leaves the current colors and appearanceParams unchanged.
        params.appearance?.let { applyColors(it) }
    }

    override fun validate(onNext: () -> Unit, onInvalid: (String) -> Unit) {
        // Checks the field chosen by the current role. A null or zero-length text sends the
        // interaction_err_no_question message.
        if (editableView.text.isNullOrEmpty()) {
            onInvalid(context.getString(R.string.interaction_err_no_question))
        } else {
            onNext()
        }
    }

    fun applyColors(params: AppearanceParams) {
        // A solid background becomes a two-stop gradient of one color. For example, Solid with
        // color c gives the pair (c, c), so one code path serves both cases.
        val gradientColors = when (val bg = params.bgType) {
            is ColorBackground.Gradient -> bg.startColorResId to bg.endColorResId
            is ColorBackground.Solid -> bg.colorResId to bg.colorResId
        }
        // The widget background must be a GradientDrawable, or the cast throws ClassCastException.
        // mutate gives this view its own drawable state, so other users of the same resource are
        // not recolored.
        with(background.mutate() as GradientDrawable) {
            colors = intArrayOf(
                ContextCompat.getColor(context, gradientColors.first),
                ContextCompat.getColor(context, gradientColors.second)
            )
        }

        with(binding) {
            bodyInput.setTextColor(ContextCompat.getColor(context, params.textColor))
            bodyInput.setHintTextColor(ContextCompat.getColor(context, params.hintTextColor))
            // The titleInput background must also be a GradientDrawable; only its fill changes, to
            // answerBgColor.
            titleInput.background.mutate().let { bg ->
                (bg as GradientDrawable).setColor(ContextCompat.getColor(context, params.answerBgColor))
            }
            titleInput.setHintTextColor(ContextCompat.getColor(context, params.hintTextColor))
        }
        // Saved after the colors are applied, so getParams reports the appearance that is shown.
        appearanceParams = params
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The watcher goes on the field that editableView returns at attach time, which depends on
        // the current userRole.
        editableView.addTextChangedListener(limitedTextWatcher.value)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        editableView.removeTextChangedListener(limitedTextWatcher.value)
        // Besides removing the watcher, detaching clears any view animation and drops the ready
        // listener.
        clearAnimation()
        readyListener = null
    }

    override fun getParams(): ContentItem = ContentItem.Question(
        question = binding.bodyInput.text.toString(),
        appearance = appearanceParams
    )

    override fun setParams(value: ContentItem) {
        if (value is ContentItem.Question) {
            setupViewWithParams(value)
        }
    }

    override fun setAppearanceParams(params: AppearanceParams) {
        // The sequence runs 150 ms down and 150 ms back up, 300 ms in all. applyColors, and with
        // it appearanceParams, runs only when the first end callback fires, so getParams during
        // the first half still returns the old appearance.
        clearAnimation()
        val animatorHide = createScaleAnimator(0.9f)

        // Shrink slightly, apply the new colors, then scale back up.
        AnimatorUtils.playAll(
            animators = arrayOf<Animator>(animatorHide),
            duration = 150L,
            onAnimationStart = {},
            onAnimationEnd = {
                applyColors(params)
                val animatorShow = createScaleAnimator(1.0f)
                AnimatorUtils.playAll(
                    animators = arrayOf<Animator>(animatorShow),
                    duration = 150L,
                    onAnimationStart = {},
                    onAnimationEnd = {},
                    animationInProgressCallback = {}
                )
            },
            animationInProgressCallback = {}
        )
    }

    override fun setOnInteractionReadyListener(listener: InteractionReadyListener) {
        readyListener = listener
    }

    override fun onFocus() {
        editableView.focusView()
    }

    override fun onBlur() {
        editableView.clearFocusView()
    }
}

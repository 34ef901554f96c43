/*
 * Shows three inflated text fields, a poll question plus a positive and a negative answer, and
 * maps them to and from ContentItem.Poll through the InteractionOnVideoCallback contract. Going by
 * setupViewWithParams and getParams, binding.firstInput holds the negative answer, secondInput the
 * positive answer and thirdInput the question. The text watchers, a shared answer background and
 * two gradient shaders are created lazily on the first attach and wired to the fields in
 * onAttachedToWindow. onDetachedFromWindow removes only the watchers. validate always calls onNext
 * and the ready listener is discarded, so the widget never reports readiness itself.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Shader
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Space
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.misavia.learning.R
import app.editor2.ContentItem
import app.editor2.ViewerRole
import app.binding.TripleInputBinding
import focus.clearFocusView
import focus.focusView
import app.editor.interaction.InteractionOnVideoAppearanceParams as AppearanceParams
import app.editor.interaction.InteractionReadyListener
import texts.TextAdjuster
import app.ui.UiUtils
import app.effects6.MaxLinesTextWatcher
import app.editor3.InteractionOnVideoCallback
import app.editor3.PollAnswerBackgroundFactory
import widgets.PollEditHolder
import app.editor3.PollGradientFactory
import app.editor3.PollGradientProvider
import app.editor3.PollNegativeEditProvider
import app.editor3.PollPositiveEditProvider
import app.editor3.PollQuestionProvider

/**
 * Interaction widget with a question field and a positive and a negative answer field.
 */
class PollView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs), InteractionOnVideoCallback {

    override var userRole: ViewerRole = ViewerRole.AUTHOR

    /**
     * Built from the negative answer, positive answer and question fields, in that order. Each
     * lookup in init throws NullPointerException with the resource name when the layout lacks the
     * view.
     */
    internal val binding: TripleInputBinding
    /**
     * Each of these six values is created on the first read of value, without locking. The
     * watchers must be the same instances on attach and detach so that removeTextChangedListener
     * can find them.
     */
    private val questionWatcher: Lazy<MaxLinesTextWatcher>
    private val positiveWatcher: Lazy<PollEditHolder>
    private val negativeWatcher: Lazy<PollEditHolder>
    /**
     * One Drawable instance serves as the background for both answer fields, so a change to its
     * state shows on both.
     */
    private val answerBackground: Lazy<Drawable>
    private val positiveGradient: Lazy<Shader>
    private val negativeGradient: Lazy<Shader>

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_interaction_poll, this, false)
        addView(root)
        // These two views are only checked for presence; init does not keep them.
        val pollCenterSpace = UiUtils.findDescendantViewById(R.id.pollCenterSpace, root) as Space?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(R.id.pollCenterSpace)
                )
            )
        val pollGuideline = UiUtils.findDescendantViewById(R.id.pollGuideline, root) as Guideline?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(R.id.pollGuideline)
                )
            )
        val pollNegativeEditView = UiUtils.findDescendantViewById(R.id.pollNegativeEditView, root) as AppCompatEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(R.id.pollNegativeEditView)
                )
            )
        val pollPositiveEditView = UiUtils.findDescendantViewById(R.id.pollPositiveEditView, root) as AppCompatEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(R.id.pollPositiveEditView)
                )
            )
        val pollQuestionView = UiUtils.findDescendantViewById(R.id.pollQuestionView, root) as AppCompatEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    root.resources.getResourceName(R.id.pollQuestionView)
                )
            )
        binding = TripleInputBinding(pollNegativeEditView, pollPositiveEditView, pollQuestionView)
        questionWatcher = lazy(LazyThreadSafetyMode.NONE, PollQuestionProvider(this))
        positiveWatcher = lazy(LazyThreadSafetyMode.NONE, PollPositiveEditProvider(this))
        negativeWatcher = lazy(LazyThreadSafetyMode.NONE, PollNegativeEditProvider(this))
        answerBackground = lazy(LazyThreadSafetyMode.NONE, PollAnswerBackgroundFactory(this))
        positiveGradient = lazy(LazyThreadSafetyMode.NONE, PollGradientProvider(this, context))
        negativeGradient = lazy(LazyThreadSafetyMode.NONE, PollGradientFactory(this, context))
    }

    private fun setupViewWithParams(params: ContentItem.Poll) {
        // Empty strings are skipped. Setting a poll with an empty question therefore leaves
        // whatever text the field already shows rather than clearing it.
        if (params.question.isNotEmpty()) {
            binding.thirdInput.setText(params.question)
        }
        if (params.positiveAnswer.isNotEmpty()) {
            binding.secondInput.setText(params.positiveAnswer)
            // Only the answer fields pass through TextAdjuster; the question field gets setText
            // alone.
            TextAdjuster.adjust(binding.secondInput, params.positiveAnswer)
        }
        if (params.negativeAnswer.isNotEmpty()) {
            binding.firstInput.setText(params.negativeAnswer)
            TextAdjuster.adjust(binding.firstInput, params.negativeAnswer)
        }
    }

    override fun onFocus() {
        // All three fields are focused in turn, and the last call targets the question field.
        binding.secondInput.focusView()
        binding.firstInput.focusView()
        binding.thirdInput.focusView()
    }

    override fun onBlur() {
        val positiveInput = binding.secondInput
        // An empty answer is filled with the hint string as real text, so getParams afterwards
        // returns that string. For example, an untouched positive field yields the
        // interaction_poll_positive_hint text instead of an empty answer.
        if (positiveInput.text.isNullOrEmpty()) {
            binding.secondInput.setText(context.getString(R.string.interaction_poll_positive_hint))
        }
        val negativeInput = binding.firstInput
        if (negativeInput.text.isNullOrEmpty()) {
            binding.firstInput.setText(context.getString(R.string.interaction_poll_negative_hint))
        }
        binding.thirdInput.clearFocusView()
        positiveInput.clearFocusView()
        negativeInput.clearFocusView()
    }

    /**
     * Returns the current text of all three fields, including any text placed there by onBlur.
     */
    override fun getParams(): ContentItem = ContentItem.Poll(
        question = binding.thirdInput.text.toString(),
        positiveAnswer = binding.secondInput.text.toString(),
        negativeAnswer = binding.firstInput.text.toString()
    )

    /**
     * Items of any other ContentItem subtype are ignored.
     */
    override fun setParams(value: ContentItem) {
        if (value is ContentItem.Poll) {
            setupViewWithParams(value)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.thirdInput.addTextChangedListener(questionWatcher.value)
        // Reading value here creates the watcher on the first attach; later attaches reuse the
        // same instance.
        val positiveWatcher = positiveWatcher.value
        binding.secondInput.run {
            addTextChangedListener(positiveWatcher)
            background = answerBackground.value
            val positiveGradient = positiveGradient.value
            // A new 45-degree rotation is set as the shader's local matrix on each attach. The
            // shader is the same lazy instance each time, so setLocalMatrix replaces the previous
            // rotation rather than adding to it.
            val positiveRotationGradient = Matrix().also { it.setRotate(45f) }
            // Setting paint.shader makes the answer text draw with the gradient instead of a plain
            // text color.
            this.paint.shader = positiveGradient.also { it.setLocalMatrix(positiveRotationGradient) }
        }
        val negativeWatcher2 = negativeWatcher.value
        binding.firstInput.run {
            addTextChangedListener(negativeWatcher2)
            background = answerBackground.value
            val negativeGradient2 = negativeGradient.value
            val negativeRotationGradient = Matrix().also { it.setRotate(45f) }
            this.paint.shader = negativeGradient2.also { it.setLocalMatrix(negativeRotationGradient) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the watchers are removed; the background and shaders stay on the fields. Reading
        // value also creates any watcher that was never built.
        binding.thirdInput.removeTextChangedListener(questionWatcher.value)
        binding.secondInput.removeTextChangedListener(positiveWatcher.value)
        binding.firstInput.removeTextChangedListener(negativeWatcher.value)
    }

    /**
     * Appearance changes have no effect on this widget.
     */
    override fun setAppearanceParams(params: AppearanceParams) = Unit

    override fun validate(onNext: () -> Unit, onInvalid: (String) -> Unit) = onNext()

    /**
     * The listener is dropped, so callers get no ready callbacks from a poll.
     */
    override fun setOnInteractionReadyListener(listener: InteractionReadyListener) = Unit
}

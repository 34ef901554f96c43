/*
 * Implements a quiz editor widget: a question field plus a list of answer rows, inflated and bound
 * in init. setParams loads a quiz, or default placeholder answers when none are given, and
 * getParams reads it back with only filled answers. validate and updateReadyState share one rule:
 * a non-empty question and at least two filled answers. Focus and blur switch between editing and
 * a read-only look, and appearance changes run a shrink, recolor and regrow animation. When
 * placeholders were loaded, a hint popup appears once the third answer row finishes its add
 * animation and closes after five seconds or on detach.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchListBinding
import app.editor.interaction.InteractionOnVideoAppearanceParams as AppearanceParams
import app.editor.interaction.ColorBackground
import app.editor.interaction.InteractionReadyListener
import app.editor.interaction.QuizAnswersAdapter
import app.editor.interaction.QuizParams
import app.editor.view.createScaleAnimator
import app.editor2.ContentItem
import app.editor2.QuizOption
import app.editor2.ViewerRole
import app.editor3.InteractionOnVideoCallback
import app.editor3.NoOpAction2
import app.editor3.NoOpBooleanCallback
import app.editor3.NoOpCallback
import app.editor3.QuizAnswerCheckIconWidthProvider
import app.editor3.QuizAnswerVerticalSpaceProvider
import app.editor3.QuizModelFactory
import app.editor3.QuizPopupWindowFactory
import app.editor3.QuizQuestionTextWatcher
import app.editor3.QuizQuestionTextWatcherFactory
import app.effects6.TimeSource
import app.ui.hideKeyboard
import app.ui.showKeyboard
import app.view.AnimatorUtils
import app.ui.UiUtils
import com.misavia.learning.R
import java.util.concurrent.atomic.AtomicLong

class QuizView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), InteractionOnVideoCallback {

    private var interactionListener: InteractionReadyListener? = null
    /**
     * Set only when default placeholder answers are loaded; cleared by showPopup so the hint
     * appears at most once per load.
     */
    private var popupPending: Boolean = false
    /**
     * Last appearance applied by applyColors; returned by getParams and stays null until some
     * appearance has been applied.
     */
    private var currentParams: AppearanceParams? = null
    /**
     * Controls onFocus: the author gets the keyboard, while a watcher has the question field
     * disabled.
     */
    override var userRole = ViewerRole.AUTHOR

    /**
     * These lazies use LazyThreadSafetyMode.NONE, so each value is created without locking on
     * first access and must be first read from one thread.
     */
    private val quizIdProviderLazy: Lazy<TimeSource> = lazy(LazyThreadSafetyMode.NONE, QuizCurrentItemProvider(this))
    private val quizAdapterLazy: Lazy<QuizAnswersAdapter> = lazy(LazyThreadSafetyMode.NONE, QuizModelFactory(context, this))
    private val limitedTextWatcherLazy: Lazy<QuizQuestionTextWatcher> = lazy(LazyThreadSafetyMode.NONE, QuizQuestionTextWatcherFactory(context, this))
    private val additionalVerticalOffsetLazy: Lazy<Int> = lazy(LazyThreadSafetyMode.NONE, QuizAnswerVerticalSpaceProvider(this))
    private val additionalHorizontalOffsetLazy: Lazy<Int> = lazy(LazyThreadSafetyMode.NONE, QuizAnswerCheckIconWidthProvider(this))

    internal val binding: SearchListBinding
    private val popupLazy: Lazy<PopupWindow> = lazy(LazyThreadSafetyMode.NONE, QuizPopupWindowFactory(context, this))

    /**
     * A single Runnable instance is kept so onDetachedFromWindow can cancel the same pending
     * dismissal it posted.
     */
    private val dismissPopupTask = Runnable { popup.dismiss() }

    internal val quizIdProvider: TimeSource
        get() = quizIdProviderLazy.value

    internal val quizAdapter: QuizAnswersAdapter
        get() = quizAdapterLazy.value

    private val limitedTextWatcher: QuizQuestionTextWatcher
        get() = limitedTextWatcherLazy.value

    private val additionalVerticalOffset: Int
        get() = additionalVerticalOffsetLazy.value

    private val additionalHorizontalOffset: Int
        get() = additionalHorizontalOffsetLazy.value

    internal val popup: PopupWindow
        get() = popupLazy.value

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_interaction_quiz, this, false)
        addView(view)
        // Binds the inflated layout, reporting the first view that is missing
        binding = run {
            // Tracks which lookup failed: if the recycler is found but the edit view is not,
            // missingId has moved on and the exception names quizQuestionEditView.
            var missingId = R.id.answersRecyclerView
            val answersRecyclerView =
                UiUtils.findDescendantViewById(R.id.answersRecyclerView, view) as RecyclerView?
            if (answersRecyclerView != null) {
                missingId = R.id.quizQuestionEditView
                val quizQuestionEditView =
                    UiUtils.findDescendantViewById(R.id.quizQuestionEditView, view) as AppCompatEditText?
                if (quizQuestionEditView != null) {
                    return@run SearchListBinding(answersRecyclerView, quizQuestionEditView)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }

    companion object {
        /**
         * Anchors the popup to the first answer row. It moves the popup up by the row height plus
         * its own measured height, then adds additionalVerticalOffset. For example, a 120 px row,
         * an 80 px popup and a 10 px offset give a y offset of -190, placing it above the row. The
         * dismissal is posted on the view's handler for 5000 ms later.
         */
        private fun showPopup(view: QuizView) = with(view) {
            popupPending = false
            popup.showAsDropDown(
                    binding.answersRecyclerView[0],
                    additionalHorizontalOffset,
                    -binding.answersRecyclerView[0].height - popup.contentView.measuredHeight + additionalVerticalOffset
            )
            handler.postDelayed(dismissPopupTask, 5000)
        }
    }

    /**
     * Shrinks to 0.9 scale over 150 ms, then swaps the colors in the callback passed fourth and
     * plays a second 150 ms animation back to 1.0. This keeps the recolor hidden inside the
     * scale-down.
     */
    override fun setAppearanceParams(params: AppearanceParams) {
        clearAnimation()
        val animator = createScaleAnimator(0.9f)
        AnimatorUtils.playAll(
                arrayOf(animator),
                150L,
                ::NoOpAction,
                {
                    applyColors(params)
                    val restoreAnimator = createScaleAnimator(1.0f)
                    AnimatorUtils.playAll(
                            arrayOf(restoreAnimator),
                            150L,
                            NoOpCallback,
                            NoOpAction2,
                            NoOpBooleanCallback
                    )
                },
                ::NoOpBooleanAction
        )
    }

    override fun setOnInteractionReadyListener(listener: InteractionReadyListener) {
        this.interactionListener = listener
    }

    /**
     * Only the answers returned by getFilledAnswers are exported, each keeping its id, text and
     * selection state.
     */
    override fun getParams(): ContentItem = ContentItem.Quiz(
        question = binding.quizQuestionEditView.text.toString(),
        answers = quizAdapter.getFilledAnswers().map { QuizOption(quizId = it.id, text = it.text, selected = it.isSelected) },
        appearance = currentParams,
    )

    /**
     * Values that are not ContentItem.Quiz are ignored, leaving the view unchanged.
     */
    override fun setParams(value: ContentItem) {
        if (value is ContentItem.Quiz) {
            setupViewWithParams(value)
        }
    }

    override fun onFocus() {
        with(binding) {
            when (userRole) {
                ViewerRole.AUTHOR -> quizQuestionEditView.showKeyboard()
                ViewerRole.WATCHER -> quizQuestionEditView.isEnabled = false
            }
        }
    }

    /**
     * Replaces the list with the filled answers, then strips editing controls from each bound row.
     * findViewHolderForAdapterPosition returns null for rows without a bound holder, so mapNotNull
     * skips them. Removing each row's textWatcher stops further edits from reaching the adapter
     * through that listener.
     */
    override fun onBlur() {
        with(binding) {
            quizQuestionEditView.hideKeyboard()
            quizAdapter.submitList(quizAdapter.getFilledAnswers())
            (0 until quizAdapter.currentList.size)
                .mapNotNull { index -> answersRecyclerView.findViewHolderForAdapterPosition(index) as? QuizAnswersAdapter.AnswerViewHolder }
                .forEach {
                    with(it.binding) {
                        deleteImageView.visibility = View.GONE
                        answerSelectionView.visibility = View.GONE
                        inputField.removeTextChangedListener(it.textWatcher)
                        inputField.hideKeyboard()
                    }
                }
        }
    }

    /**
     * The checks run in order and only the first match acts. An empty question is reported before
     * a low answer count. If the input is valid but placeholders remain, they are dropped first,
     * and onNext waits for that list to be committed.
     */
    override fun validate(onNext: () -> Unit, onInvalid: (String) -> Unit) {
        when {
            binding.quizQuestionEditView.text.isNullOrEmpty() ->
                onInvalid(context.getString(R.string.interaction_err_no_question))

            quizAdapter.getFilledAnswers().size < 2 ->
                onInvalid(context.getString(R.string.interaction_quiz_err_small_count))

            quizAdapter.currentList.any { it.isPlaceholder } -> {
                // Removing the animator keeps AnimatedItemAnimator from animating the placeholder
                // removal, and so from reaching onAddFinished during validation.
                binding.answersRecyclerView.itemAnimator = null
                quizAdapter.submitList(quizAdapter.getFilledAnswers()) {
                    // onNext runs only after the filtered list is committed, and is then posted to
                    // the view's handler instead of being called inside the commit callback.
                    handler.post { onNext() }
                }
            }

            else -> onNext()
        }
    }

    /**
     * Colors are applied first when an appearance is present. With no answers, each default string
     * becomes a placeholder with a fresh id from quizIdProvider, and the hint popup is armed.
     * Otherwise saved answers keep their ids and selection. An empty question shows the hint text
     * instead of setting empty text. It ends by reporting readiness.
     */
    private fun setupViewWithParams(params: ContentItem.Quiz) {
        params.appearance?.let(::applyColors)
        quizAdapter.submitList(
                if (params.answers.isEmpty()) {
                    popupPending = true
                    resources.getStringArray(R.array.interaction_quiz_default_answers)
                            .map { QuizParams(id = quizIdProvider.getPosition(), text = it, isPlaceholder = true) }
                } else {
                    params.answers.map { QuizParams(id = it.quizId, text = it.text, isSelected = it.selected) }
                }
        )
        with(binding) {
            answersRecyclerView.layoutManager = LinearLayoutManager(context)
            answersRecyclerView.overScrollMode = OVER_SCROLL_NEVER
            answersRecyclerView.adapter = quizAdapter
            answersRecyclerView.itemAnimator = AnimatedItemAnimator()
            // Answer holders are never kept in the recycled pool
            answersRecyclerView.recycledViewPool.setMaxRecycledViews(0, 0)
            quizQuestionEditView.run {
                if (params.question.isEmpty()) {
                    hint = this@QuizView.context.getString(R.string.interaction_quiz_hint)
                } else {
                    setText(params.question)
                }
            }
        }
        updateReadyState()
    }

    private fun applyColors(appearance: AppearanceParams) {
        // A solid background uses the same color for both ends, so the gradient drawable renders a
        // uniform fill.
        val (startColor, endColor) = when (appearance.bgType) {
            is ColorBackground.Gradient -> {
                appearance.bgType.startColorResId to appearance.bgType.endColorResId
            }

            is ColorBackground.Solid -> {
                appearance.bgType.colorResId to appearance.bgType.colorResId
            }
        }
        // mutate() gives this view its own drawable state, so changing the colors does not alter
        // other views sharing the same background resource. The background is cast to
        // GradientDrawable.
        binding.quizQuestionEditView.background.mutate().let { background ->
            (background as GradientDrawable).colors = intArrayOf(
                    ContextCompat.getColor(context, startColor),
                    ContextCompat.getColor(context, endColor)
            )
        }
        binding.quizQuestionEditView.run {
            setTextColor(ContextCompat.getColor(this@QuizView.context, appearance.textColor))
            setHintTextColor(ContextCompat.getColor(this@QuizView.context, appearance.hintTextColor))
        }
        currentParams = appearance
    }

    /**
     * Reports readiness only when a listener is set. It uses the same two conditions as the first
     * two checks in validate, so "ready" and "valid" agree apart from placeholders.
     */
    internal fun updateReadyState() {
        interactionListener?.let {
            with(binding.quizQuestionEditView.text) {
                val ready = quizAdapter.getFilledAnswers().size >= 2 && !this.isNullOrEmpty()
                it.onReadyChanged(ready)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The question text watcher is added on attach and removed on detach, so repeated attach
        // cycles never register it twice.
        binding.quizQuestionEditView.addTextChangedListener(limitedTextWatcher)
    }

    override fun onDetachedFromWindow() {
        // These cleanups run before super, while the view is still attached and its handler is
        // available. Dropping the listener afterwards means readiness is not reported until a new
        // listener is set.
        handler.removeCallbacks(dismissPopupTask)
        popup.dismiss()
        binding.quizQuestionEditView.removeTextChangedListener(limitedTextWatcher)
        super.onDetachedFromWindow()
        interactionListener = null
    }

    inner class AnimatedItemAnimator : DefaultItemAnimator() {

        /**
         * Each added row starts transparent and lifted by the dimension value, then translateBy
         * with that same distance and a fade to full opacity run together for 250 ms.
         * dispatchAddFinished is called when they end. Returning false tells RecyclerView no later
         * runPendingAnimations call is needed, since the animation has already started.
         */
        private fun animateItemAddition(holder: RecyclerView.ViewHolder): Boolean {
            val translation = holder.itemView.resources
                .getDimension(R.dimen.interaction_animation_vertical_translate)
            holder.itemView.apply {
                alpha = 0f
                translationY = -1 * translation
            }
            AnimatorUtils.playAll(
                    arrayOf(
                            with(AnimatorUtils) { holder.itemView.translateBy(translation) },
                            AnimatorUtils.fadeTo(holder.itemView, 1f)
                    ),
                    250L,
                    onAnimationEnd = { dispatchAddFinished(holder) }
            )

            return false
        }

        override fun animateAdd(holder: RecyclerView.ViewHolder) = animateItemAddition(holder)

        override fun onAddFinished(viewHolder: RecyclerView.ViewHolder) {
            // Reached through dispatchAddFinished. The popup is shown only when the row at adapter
            // position 2 finishes adding while placeholders are pending.
            if (viewHolder.adapterPosition == 2 && popupPending) {
                showPopup(this@QuizView)
            }
        }
    }

    class CounterIdProvider(startValue: Long) : TimeSource {

        private val idCounter = AtomicLong(startValue)

        /**
         * Returns the counter after incrementing, so a start value of 10 yields 11, then 12. The
         * AtomicLong gives distinct values to concurrent callers.
         */
        override fun getPosition(): Long = idCounter.incrementAndGet()
    }
}

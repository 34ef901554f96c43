/*
 * Shows one interaction sticker over the edited video and lets the author set it up. The sticker
 * comes from an existing InteractionEffect found by the UUID argument, or else from the shared
 * view model's pending interaction event. onViewCreated builds the sticker view, gives it params
 * and wires either the appearance pager (question, quiz) or the interest search list (interest),
 * plus the done and cancel handlers. Window insets are stored in lastWindowInsets. The keyboard
 * height listener then moves the bottom margins and, on its first run, plays the show animation.
 * Leaving goes through the back-press callback, which pops this fragment from the parent manager.
 */
package app.editor.interaction

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.editor.view.createScaleAnimator
import app.binding.EditorInteractionsContainerBinding
import app.ui2.InsetsFragment
import app.effects6.InterestAdapter
import app.effects6.ItemsProvider
import app.effects6.KeyboardHeightFragment
import editor3.EditorViewModel
import app.editor2.ContentItem
import app.editor2.InteractionType
import app.editor2.InterestData
import app.editor2.ViewerRole
import app.core.ext.getInputMethodManager
import logging.LoggerHolder
import app.view.AnimatorUtils
import app.view.AnimatorUtils.fadeAll
import app.view.createAlphaAnimator
import app.view.doOnApplyWindowInsets
import app.view.setMarginsOrDefault
import app.view.setThrottledClickListener
import app.editor3.InteractionOnVideoCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.widget.InterestView
import com.fenriro.sdk.veui.ui.widget.PollView
import com.fenriro.sdk.veui.ui.widget.QuestionView
import com.fenriro.sdk.veui.ui.widget.QuizView
import com.misavia.learning.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen to add an interaction (question, quiz, poll or interest) over the edited video.
 */
class InteractionOnVideoFragment :
    KeyboardHeightFragment(R.layout.fragment_editor_interaction_on_video), QueryListener, InteractionReadyListener {

    /**
     * Activity-scoped, so this is the same EditorViewModel instance the rest of the activity uses;
     * it supplies the effect lookup and the pending interaction event.
     */
    internal val interactionViewModel by activityViewModel<EditorViewModel>()
    private val interestViewModel by viewModel<InterestViewModel>()

    /**
     * Assigned in onViewCreated. isQuizOrQuestion, isInterestView and doneButtonAlpha read it
     * lazily, so reading them earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var interactionOnVideoCallback: InteractionOnVideoCallback
    internal var isShowing: Boolean = false
    /**
     * Starts true. updateBottomMargins flips it once the show animation starts, so that animation
     * plays at most once.
     */
    private var isHidden: Boolean = true

    /**
     * Null when the UUID argument is absent or the effect found is not an InteractionEffect;
     * non-null means an existing effect is being edited. LazyThreadSafetyMode.NONE means
     * main-thread access only.
     */
    internal val effectLazy by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<ParcelUuid>("EXTRA_EFFECT_UUID")?.let {
            interactionViewModel.findEffectByUuid(it) as? ObjectEffect.InteractionEffect
        }
    }

    internal val binding by viewBinding(EditorInteractionsContainerBinding::bind)


    override val insetViews: Sequence<View> = emptySequence()
    /**
     * updateBottomMargins reads windowInsetTop, which needs lastWindowInsets, so before the first
     * insets arrive the height is handed to a WindowInsetsListener instead.
     */
    override fun getKeyboardHeightListener(): (Int) -> Unit = { keyboardHeight ->
        if (!::lastWindowInsets.isInitialized) {
            requireView().doOnApplyWindowInsets(WindowInsetsListener(this, keyboardHeight))
        } else {
            updateBottomMargins(keyboardHeight)
        }
    }
    /**
     * Evaluated once, on first read; the result is cached even if the callback is reassigned
     * later.
     */
    internal val isQuizOrQuestion by lazy(LazyThreadSafetyMode.NONE) {
        interactionOnVideoCallback is QuizView || interactionOnVideoCallback is QuestionView
    }
    internal val isInterestView by lazy(LazyThreadSafetyMode.NONE) {
        interactionOnVideoCallback is InterestView
    }

    private val interestSource: ItemsProvider by inject()

    /**
     * Enabled from the start. The parent manager must hold an InsetsFragment tagged
     * "EditorFragment", because the non-null cast fails on a missing fragment. That fragment is
     * told its insets are ready before this one is popped.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val editorFragment =
                parentFragmentManager.findFragmentByTag("EditorFragment") as InsetsFragment
            editorFragment.onInsetsReady()
            parentFragmentManager.popBackStack()
        }
    }
    /**
     * Written on every insets dispatch registered in onViewCreated; windowInsetTop throws until
     * the first dispatch.
     */
    internal lateinit var lastWindowInsets: WindowInsets

    /**
     * Fetched once and shared: the colour pager uses it as its palette, and new question and quiz
     * params take its first entry.
     */
    private val interestItems by lazy(LazyThreadSafetyMode.NONE) { (interestSource.getItems()) }
    /**
     * The span count is (screen width − 2 × pager padding) / (2 × item margin + item size), using
     * integer division. For example, width 1080, padding 16, margin 8 and size 40 give (1080 − 32)
     * / 56 = 18.
     */
    private val colorAdapter: AppearanceList by lazy(LazyThreadSafetyMode.NONE) {
        AppearanceList(
                (resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(
                        R.dimen.editor_text_viewpager_horizontal_padding
                ) * 2) / (resources.getDimensionPixelSize(R.dimen.editor_text_color_min_item_margin) * 2 + resources.getDimensionPixelSize(
                        R.dimen.editor_text_color_item_size
                )), interestItems as List<AppearanceParams>
        ).apply {
            onColorSelected = AppearanceListener(this@InteractionOnVideoFragment)
        }
    }
    private val interestAdapter by lazy(LazyThreadSafetyMode.NONE) {
        InterestAdapter().apply {
            onItemClick = ProgressCallback(this@InteractionOnVideoFragment)
        }
    }
    internal val cancelAndDoneViews: List<View> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(
                binding.editorInteractionCancelBtn,
                binding.editorInteractionDoneBtn
        )
    }

    /**
     * Target alpha for the done button in the show animation: fully opaque when editing an
     * existing effect or for a poll, otherwise half, like the not-ready state in onReadyChanged.
     */
    private val doneButtonAlpha by lazy(LazyThreadSafetyMode.NONE) {
        if (effectLazy != null) 1f else if (interactionOnVideoCallback is PollView) 1f else .5f
    }


    /**
     * The pager, list and buttons are hidden before the activity back press. That back press
     * reaches backPressCallback, which was registered in onAttach.
     */
    fun dismissInteraction() {
        if (isQuizOrQuestion) binding.editorInteractionDrawableViewPager.isVisible = false
        if (isInterestView) binding.interactionInterestRecyclerView.isVisible = false
        cancelAndDoneViews.forEach { it.isVisible = false }
        requireActivity().onBackPressed()
        isShowing = false
    }

    /**
     * Both bottom margins get the base margin plus the keyboard height, even the one not in use.
     * For example, a base of 24 and a keyboard of 800 give 824.
     */
    internal fun updateBottomMargins(keyboardHeight: Int) {
        binding.editorInteractionDrawableViewPager.apply {
            setMarginsOrDefault(bottom = resources.getDimensionPixelSize(R.dimen.interaction_bottom_margin) + keyboardHeight)
        }
        binding.interactionInterestRecyclerView.apply {
            setMarginsOrDefault(bottom = resources.getDimensionPixelSize(R.dimen.interaction_bottom_margin) + keyboardHeight)
        }
        if (isHidden) {
            val binding = binding

            // The container scales to 1 and fades in. The buttons fade in (done only to
            // doneButtonAlpha) and translate by +windowInsetTop, while the pager and list use
            // −windowInsetTop; buildHideAnimators uses the opposite signs.
            var showAnimators = arrayOf<Animator>(
                    binding.editorInteractionViewContainer.createScaleAnimator(1f),
                    createAlphaAnimator(binding.editorInteractionViewContainer, 0f, 1f)
            ) + createAlphaAnimator(binding.editorInteractionCancelBtn, 0f, 1f) +
                    createAlphaAnimator(binding.editorInteractionDoneBtn, 0f, doneButtonAlpha) +
                    cancelAndDoneViews.map { v -> AnimatorUtils.translateYAnimator(v, windowInsetTop) }.toTypedArray()
            val pagerAnimators = arrayOf<Animator>(
                    createAlphaAnimator(binding.editorInteractionDrawableViewPager, 0f, 1f),
                    AnimatorUtils.translateYAnimator(binding.editorInteractionDrawableViewPager, -windowInsetTop)
            )
            if (isQuizOrQuestion) {
                showAnimators += pagerAnimators
            }
            val interestAnimators = arrayOf<Animator>(
                    createAlphaAnimator(binding.interactionInterestRecyclerView, 0f, 1f),
                    AnimatorUtils.translateYAnimator(binding.interactionInterestRecyclerView, -windowInsetTop)
            )
            if (isInterestView) {
                showAnimators += interestAnimators
            }
            // Plays for 250 ms with an overshoot; ShowContainerAction runs when the animation
            // ends.
            AnimatorUtils.playAll(
                    showAnimators,
                    duration = 250L,
                    onAnimationEnd = ShowContainerAction(binding, this@InteractionOnVideoFragment),
                    interpolator = OvershootInterpolator()
            )
            // Becomes false here, so later keyboard height changes only adjust the margins.
            isHidden = isHidden.not()
        }
    }

    /**
     * Builds the hide set without playing it. The buttons always fade out; the pager is added only
     * for quiz or question and the list only for interest, so a poll hides just the buttons.
     */
    fun buildHideAnimators(): Array<Animator> {
        var hideAnimators = arrayOf<Animator>(*cancelAndDoneViews.fadeAll(0f)) +
                cancelAndDoneViews.map { v -> AnimatorUtils.translateYAnimator(v, -windowInsetTop) }.toTypedArray()
        val pagerAnimators = arrayOf<Animator>(
                createAlphaAnimator(binding.editorInteractionDrawableViewPager, 1f, 0f),
                AnimatorUtils.translateYAnimator(binding.editorInteractionDrawableViewPager, windowInsetTop)
        )
        if (isQuizOrQuestion) {
            hideAnimators += pagerAnimators
        }
        val interestAnimators = arrayOf<Animator>(
                createAlphaAnimator(binding.interactionInterestRecyclerView, 1f, 0f),
                AnimatorUtils.translateYAnimator(binding.interactionInterestRecyclerView, windowInsetTop)
        )
        return if (isInterestView) hideAnimators + interestAnimators else hideAnimators
    }

    /**
     * Null or empty text is ignored, so the last results stay. Each other query cancels the
     * previous job, so only the newest loadInterests keeps running, on the IO dispatcher.
     */
    override fun onQueryChanged(text: String?) {
        val viewModel = interestViewModel
        if (!text.isNullOrEmpty()) {
            viewModel.searchJob?.cancel()
            viewModel.searchJob = viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.loadInterests(text)
            }
        }
    }

    /**
     * While the container is still hidden, the done button stays at alpha 0 whatever the
     * readiness.
     */
    override fun onReadyChanged(isEnabled: Boolean) {
        binding.editorInteractionDoneBtn.alpha = when {
            isHidden -> 0f

            else -> {
                if (isEnabled) 1f else .5f
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Tied to this fragment's lifecycle, so the callback is active only while the fragment is
        // started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().doOnApplyWindowInsets { insets ->
            lastWindowInsets = insets
        }
        Log.d(TAG, "onViewCreated")
        LoggerHolder.logger?.log(TAG, "onViewCreated")

        val binding = binding


        // The existing effect's type takes precedence over the pending event; any other type
        // throws IllegalStateException.
        val interactionView = when (effectLazy?.params?.type
                ?: interactionViewModel.interactionEvent.value?.content) {
            // The question sticker colours its own card (a GradientDrawable) by its appearance.
            InteractionType.QUESTION -> QuestionView(requireContext(), null).apply {
                setBackgroundResource(R.drawable.bg_interaction_field)
            }

            InteractionType.QUIZ -> QuizView(requireContext(), null)

            InteractionType.POLL -> PollView(requireContext(), null)

            InteractionType.INTEREST -> InterestView(requireContext(), null)

            else -> error("Invalid Interaction view type")
        }
        // Each sticker view implements InteractionOnVideoCallback.
        val interactionOnVideoCallback = interactionView as InteractionOnVideoCallback

        // Stored before the params and listeners are set, so the lazy type checks can resolve from
        // here on.
        this.interactionOnVideoCallback = interactionOnVideoCallback
        with(interactionOnVideoCallback) {
            userRole = ViewerRole.AUTHOR
            setOnInteractionReadyListener(this@InteractionOnVideoFragment)

            // Params of an existing effect are kept as they are. New question and quiz defaults
            // take the first appearance, so interestItems must not be empty.
            setParams(effectLazy?.params
                    ?: when (effectLazy?.params?.type ?: interactionViewModel.interactionEvent.value?.content) {
                        InteractionType.QUESTION -> ContentItem.Question(
                                appearance = interestItems[0] as AppearanceParams
                        )

                        InteractionType.QUIZ -> ContentItem.Quiz(
                                appearance = interestItems[0] as AppearanceParams
                        )

                        InteractionType.POLL -> ContentItem.Poll()
                        InteractionType.INTEREST -> ContentItem.Interest(
                                InterestData("")
                        )

                        else -> error("Unknown interaction type")
                    })
        }

        // The sticker is attached to the container before the pager or list is wired and before
        // onFocus.
        binding.editorInteractionViewContainer.addView(interactionView)

        when (interactionOnVideoCallback) {
            is QuestionView, is QuizView -> binding.editorInteractionDrawableViewPager.apply {
                // The colour list is created on this first access. The matching index is looked up
                // by equality among the palette entries.
                adapter = colorAdapter
                // An appearance that is not in the list sets selectedIndex to -1.
                interactionOnVideoCallback.getParams().appearance?.let { selected ->
                    colorAdapter.selectedIndex = colorAdapter.colors.indexOf(selected)
                    colorAdapter.notifyDataSetChanged()
                }
            }

            is InterestView -> {
                interactionOnVideoCallback.setQueryListener(this@InteractionOnVideoFragment)
                // Observed with viewLifecycleOwner, so updates stop when the view is destroyed;
                // each emission is submitted as a new list.
                interestViewModel.filtered.asLiveData().observe(viewLifecycleOwner) { interests ->
                    interestAdapter.submitList(interests.toList())
                }
                binding.interactionInterestRecyclerView.run {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    hasFixedSize()
                    adapter = interestAdapter
                }
            }
        }
        binding.editorInteractionDoneBtn.run {
            // Both buttons use throttled click listeners; the handlers get the fragment, and the
            // done handler also gets the binding.
            setThrottledClickListener(3, AddClickHandler(this@InteractionOnVideoFragment, binding))
        }
        binding.editorInteractionCancelBtn.run {
            setThrottledClickListener(3, HideClickHandler(this@InteractionOnVideoFragment))
        }
        // Called last, once the sticker is attached and fully wired.
        interactionOnVideoCallback.onFocus()
    }

    /**
     * Converted to a float for the translationY animators; it is read afresh on each call, so it
     * follows the latest insets.
     */
    private val windowInsetTop get() = lastWindowInsets.systemWindowInsetTop.toFloat()

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        LoggerHolder.logger?.log(TAG, "onStart")
        // Asks the input method to toggle soft input when the fragment starts; a null context
        // skips this.
        context?.getInputMethodManager()?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop")
        LoggerHolder.logger?.log(TAG, "onStop")
        // Hides the keyboard using the view's window token; with no view the token passed is null.
        context?.getInputMethodManager()?.hideSoftInputFromWindow(view?.windowToken, 0)
    }


    companion object {
        const val TAG: String = "InteractionOnVideoFragment"

    }
}

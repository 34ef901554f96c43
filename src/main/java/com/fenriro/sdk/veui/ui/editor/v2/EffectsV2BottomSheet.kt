package com.fenriro.sdk.veui.ui.editor.v2

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import app.background.ImageLoader
import app.binding.EffectsV2Binding
import app.editor.callbacks2.BaseBottomSheetDialogFragment
import app.effects.model.CheckableEffectsBundle
import app.effects.model.TimelineItem
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.misavia.learning.R
import logging.LoggerHolder
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/**
 * The V2 editor's effects sheet: one row of colours, visual effects, masks or transitions. A tapped
 * effect is checked and previewed; done applies the checked effect in place of the previous one,
 * cancel discards the preview, and for transitions "apply to all" puts the checked one between
 * every two clips. Every choice reaches the editor through [Callback].
 */
class EffectsV2BottomSheet : BaseBottomSheetDialogFragment(R.layout.effects_v2_bottom_sheet) {

    interface Callback {
        fun onEffectApplied(effect: Effect, previous: TimelineItem?)
        fun onEffectPreview(effect: Effect, previous: TimelineItem?)
        fun onEffectDiscarded(previous: TimelineItem?)
        fun onCheckableEffectClicked(effect: CheckableEffect)
        fun onApplyToAll(effect: Effect)
    }

    var callback: Callback? = null

    /**
     * The effect on the timeline that the sheet edits, or null when it adds a new one.
     */
    var previous: TimelineItem? = null

    private var title: String = ""

    /**
     * The effect that done applies: the bundle's checked one, then the last tapped one. The row's
     * list is diffed in the background, so it is not read for this.
     */
    private var checkedEffect: CheckableEffect? = null

    /**
     * Set whenever new effects arrive, so the row scrolls to the checked one once.
     */
    private var scrollToChecked = true

    internal val binding: EffectsV2Binding by viewBinding { fragment: Fragment -> EffectsV2Binding.bind(fragment.requireView()) }

    private val imageLoader: ImageLoader? by lazy(LazyThreadSafetyMode.NONE) {
        runCatching { getKoin().get<ImageLoader> { parametersOf(this) } }.getOrNull()
    }

    internal val adapter = CheckableEffectsAdapter({ imageLoader }) { item -> onItemClick(item) }

    override fun getLogTag() = TAG

    /**
     * Shows the bundle's effects under its name; its extra is the timeline effect being edited.
     */
    fun setEffects(bundle: CheckableEffectsBundle) {
        title = bundle.name
        previous = bundle.extra
        checkedEffect = bundle.effects.firstOrNull { it.checked }
        scrollToChecked = true
        adapter.submitList(bundle.effects) {
            if (view != null) bindHeader()
            scrollToCheckedEffect()
        }
        if (view != null) {
            bindHeader()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            if (maxHeight > 0) {
                rootView.updateLayoutParams { height = maxHeight }
            }
            header.doneView.setOnClickListener { applyChecked() }
            header.cancelView.setOnClickListener { closeSheet(true) }
            applyToAllView.setOnClickListener { applyCheckedToAll() }
            itemList.adapter = adapter
        }
        bindHeader()
        scrollToCheckedEffect()
    }

    /**
     * Closing without done puts the previous effect back.
     */
    override fun onCancelled() {
        callback?.onEffectDiscarded(previous)
    }

    private fun bindHeader() {
        binding.header.titleView.text = title
        // Only transitions can be applied to every clip.
        binding.applyToAllView.isVisible = adapter.currentList.any { it.effect.typeId == TRANSITION_TYPE_ID }
    }

    private fun onItemClick(item: CheckableEffect) {
        checkedEffect = item.copy(checked = true)
        adapter.submitList(adapter.currentList.map { it.copy(checked = it.effect == item.effect) })
        callback?.run {
            onCheckableEffectClicked(item)
            onEffectPreview(item.effect, previous)
        }
    }

    private fun applyChecked() {
        val checked = checkedEffect
        if (checked == null) {
            Log.w(TAG, "Cannot apply effect: unknown", null)
            LoggerHolder.logger?.log(TAG, "Cannot apply effect: unknown")
            return
        }
        callback?.onEffectApplied(checked.effect, previous)
        closeSheet(false)
    }

    private fun applyCheckedToAll() {
        val checked = checkedEffect
        if (checked == null) {
            Log.w(TAG, "Cannot obtain checked effect!", null)
            LoggerHolder.logger?.log(TAG, "Cannot obtain checked effect!")
            return
        }
        callback?.onApplyToAll(checked.effect)
        closeSheet(false)
    }

    private fun scrollToCheckedEffect() {
        if (!scrollToChecked || view == null) return
        val position = adapter.currentList.indexOfFirst { it.checked }
        if (position >= 0) {
            scrollToChecked = false
            binding.itemList.scrollToPosition(position)
        }
    }

    companion object {
        const val TAG = "EffectsV2BottomSheet"

        /**
         * The effect type id of transitions.
         */
        private const val TRANSITION_TYPE_ID = 2007

        fun newInstance(maxHeight: Int): EffectsV2BottomSheet = EffectsV2BottomSheet().apply {
            arguments = bundleOf("MAX_HEIGHT" to maxHeight)
        }
    }
}

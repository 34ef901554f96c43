package app.editor.callbacks2

import app.editor.view.toObjectEffectSet

/**
 * Puts the editor's object effects on the preview's board on each change of the model's effects.
 */
internal class BoardEffectsUpdater(
    private val fragment: VideoPreviewV2Fragment,
    private val viewModel: VideoPreviewV2ViewModel,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val effects = viewModel.effectsManager.buildEffectList(withoutButtons = true)
        fragment.binding.timelineEffectEditorBoardView.setEffects(effects.toObjectEffectSet())
    }
}

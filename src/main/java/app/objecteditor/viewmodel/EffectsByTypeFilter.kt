/*
 * Wraps the view model's filterByType as a function value, binding a fixed effect class into a
 * list-to-list filter.
 */
package app.objecteditor.viewmodel

import com.fenriro.sdk.veui.domain.effects.ObjectEffect

class EffectsByTypeFilter(
    private val viewModel: ObjectEffectEditorViewModel,
    private val effectClass: Class<out ObjectEffect>
) :
    Function1<List<ObjectEffect>, List<ObjectEffect>> {
    override fun invoke(sourceList: List<ObjectEffect>): List<ObjectEffect> {
        return viewModel.filterByType(effectClass, sourceList)
    }
}

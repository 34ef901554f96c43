/*
 * Keeps the drawables of a stack of timed effects as an applied set and a mutable pending copy,
 * and works out which drawables to add or remove so the applied set matches the pending one. Both
 * start equal, so the diff stays empty until pendingDrawables changes.
 */
package app.editor2

import app.editor.view.containsDrawable
import app.effects.model.TimedEffect
import com.fenriro.sdk.core.effects.EffectDrawable
import java.util.Stack

class EffectHistory(val stackId: Int, private val currentEffects: Stack<TimedEffect<*>>) {

    private val appliedDrawables = Stack<EffectDrawable>().apply {
        currentEffects.forEach {
            push(it.drawable)
        }
    }

    val pendingDrawables: Stack<EffectDrawable> = Stack<EffectDrawable>().apply {
        addAll(appliedDrawables)
    }

    // Action type 10 marks an effect to add, 11 an effect to remove.
    fun diffActions(): Stack<ActionEffect> {
        val result: Stack<ActionEffect> = Stack<ActionEffect>()
        // With nothing applied, every pending drawable becomes an add. Otherwise drawables are
        // matched by uuid, and all adds come before all removes in the result.
        if (appliedDrawables.isEmpty()) {
            result.addAll(pendingDrawables.map { ActionEffect(it, 10) })
        } else {
            val toAdd = pendingDrawables.filter { pendingDrawable ->
                !appliedDrawables.containsDrawable(pendingDrawable.uuid)
            }
            val toRemove = appliedDrawables.filter { appliedDrawable ->
                !pendingDrawables.containsDrawable(appliedDrawable.uuid)
            }
            result.addAll(toAdd.map { ActionEffect(it, 10) })
            result.addAll(toRemove.map { ActionEffect(it, 11) })
        }
        return result
    }

    data class ActionEffect(val effect: EffectDrawable, val type: Int)
}

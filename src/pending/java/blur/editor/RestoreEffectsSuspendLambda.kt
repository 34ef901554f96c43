package blur.editor

import app.dispatch.DispatcherHolder
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class RestoreEffectsSuspendLambda(val viewModel: BlurEditorViewModel) {
    suspend fun invoke(scope: CoroutineScope): Unit {
        val list = ArrayList<ObjectEffect>()
        // Each saved effect is mapped back to a live ObjectEffect, keeping the session's order.
        for (serializableEffect in viewModel.session.N()) {
            var objectEffect: ObjectEffect? = null
            // Only the three known serialized kinds are restored. Any other kind leaves
            // objectEffect null and is dropped below.
            if (serializableEffect is SerializableObjectEffect.a_2) {
                objectEffect = serializableEffect.c(viewModel.getBlurParams())
            } else if (serializableEffect is SerializableObjectEffect.c_2) {
                // The bitmap is loaded from the session using the reference saved with the effect.
                val bitmap = viewModel.session.G(serializableEffect.j)
                objectEffect = ObjectEffect.c_2(
                    serializableEffect.d,
                    serializableEffect.startOnTimelineMs,
                    serializableEffect.effectDurationMs,
                    serializableEffect.h,
                    serializableEffect.e,
                    serializableEffect.i,
                    serializableEffect.k,
                    bitmap,
                    false,
                    256
                )
            } else if (serializableEffect is SerializableObjectEffect.b_2) {
                objectEffect = ObjectEffect.b_2(
                    serializableEffect.h,
                    serializableEffect.startOnTimelineMs,
                    serializableEffect.effectDurationMs,
                    serializableEffect.i,
                    serializableEffect.j,
                    serializableEffect.d,
                    serializableEffect.e,
                    serializableEffect.k,
                    serializableEffect.m,
                    serializableEffect.l
                )
            }
            // Skipping nulls keeps unknown kinds out of the restored list.
            if (objectEffect != null) {
                list.add(objectEffect)
            }
        }
        // Blur effects are collected separately because they set the timeline count and are
        // re-registered on the editor.
        val blurEffects = ArrayList<ObjectEffect.BlurEffect>()
        for (item in list) {
            if (item is ObjectEffect.BlurEffect) {
                blurEffects.add(item)
            }
        }
        // Blur effect with the highest timeline index
        val item = blurEffects.maxByOrNull { it.n }
        // When there are no blur effects, -1 makes timelineIndex + 1 zero, so the config value
        // wins.
        val timelineIndex = if (item != null) item.n else -1
        // For example, a highest index of 4 needs 5 timelines, unless initialTimelineCount is
        // larger.
        viewModel.timelineCount = Math.max(viewModel.config.initialTimelineCount, timelineIndex + 1)
        // Applying the restored effects runs on the main dispatcher, after the lists are built off
        // it.
        withContext(DispatcherHolder.main) {
            Matcher(viewModel, list, blurEffects).invoke()
        }
    }
}

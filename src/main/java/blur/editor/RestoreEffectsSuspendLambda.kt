/*
 * Rebuilds the session's saved effects and hands them to the blur editor. Each serialized entry
 * becomes a live ObjectEffect: blur effects are sized to the view model's aspect size, and text
 * effects get their bitmap loaded from the session. The blur ones are collected separately, the
 * timeline count is raised to fit the highest blur timeline index, and Matcher then applies
 * everything on the main dispatcher.
 */
package blur.editor

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RestoreEffectsSuspendLambda(val viewModel: BlurEditorViewModel) {
    suspend fun invoke(scope: CoroutineScope): Unit {
        val list = ArrayList<ObjectEffect>()
        for (serializableEffect in viewModel.session.getTypedEffects()) {
            // Only blur, text and sticker entries are rebuilt; any other serialized type yields
            // null and is skipped, so it is absent from the restored list.
            val objectEffect: ObjectEffect? = when (serializableEffect) {
                is SerializableObjectEffect.SerializableBlurEffect ->
                    serializableEffect.createBlurEffect(viewModel.getAspectSize())
                is SerializableObjectEffect.SerializableTextEffect -> ObjectEffect.TextEffect(
                    serializableEffect.uuid,
                    serializableEffect.startOnTimelineMs,
                    serializableEffect.effectDurationMs,
                    serializableEffect.timelineIndex,
                    serializableEffect.coordinatesParams,
                    serializableEffect.creationTimestampMs,
                    serializableEffect.appearanceParams,
                    viewModel.session.loadBitmap(serializableEffect.bitmapUri)
                )
                is SerializableObjectEffect.SerializableStickerEffect -> ObjectEffect.StickerEffect(
                    serializableEffect.uuid,
                    serializableEffect.startOnTimelineMs,
                    serializableEffect.effectDurationMs,
                    serializableEffect.timelineIndex,
                    serializableEffect.coordinatesParams,
                    serializableEffect.creationTimestampMs,
                    serializableEffect.uri,
                    serializableEffect.isHiRes,
                    serializableEffect.title,
                    serializableEffect.hiResUrl
                )
                else -> null
            }
            if (objectEffect != null) {
                list.add(objectEffect)
            }
        }
        val blurEffects = ArrayList<ObjectEffect.BlurEffect>()
        for (item in list) {
            if (item is ObjectEffect.BlurEffect) {
                blurEffects.add(item)
            }
        }
        // Blur effect with the highest timeline index
        val item = blurEffects.maxByOrNull { it.timelineIndex }
        // With no blur effects the index is -1, so the count below is at least
        // initialTimelineCount. For example, an initial count of 3 and a highest index of 4 give
        // max(3, 5) = 5.
        val timelineIndex = if (item != null) item.timelineIndex else -1
        viewModel.timelineCount = Math.max(viewModel.config.initialTimelineCount, timelineIndex + 1)
        // Matcher mutates view model and controller state, so it is switched to Main, while the
        // loading above stays on the calling dispatcher.
        withContext(Dispatchers.Main) {
            Matcher(viewModel, list, blurEffects).invoke()
        }
    }
}

/*
 * Produces the blur-mask bitmap for a serialized blur effect as a coroutine body with no
 * suspension points. It first loads the stored bitmap through the view model's session. If that
 * load throws, it logs the failure and draws a fresh mask from the effect's shape type and
 * coordinates at the current video size. invoke always builds a fresh instance through create and
 * runs it at once with Unit as the resumed result.
 */
package editor3;

import android.util.Log;

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect;
import com.fenriro.sdk.veui.domain.effects.ObjectEffect;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.core.ext.Logger;
import logging.LoggerHolder;
import app.editor.view.BlurMaskKt;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$getBlurMaskBitmap$2", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class BlurMaskBitmapJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SerializableObjectEffect.SerializableBlurEffect blurEffect;
    public final EditorViewModel viewModel;

    public BlurMaskBitmapJob(EditorViewModel editorViewModel, SerializableObjectEffect.SerializableBlurEffect serializableBlurEffect, Continuation<? super BlurMaskBitmapJob> continuation) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, (Continuation) continuation);
        this.viewModel = editorViewModel;
        this.blurEffect = serializableBlurEffect;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((BlurMaskBitmapJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new BlurMaskBitmapJob(this.viewModel, this.blurEffect, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ObjectEffect.BlurEffect.ShapeType shapeType;
        // Rethrows if the coroutine was resumed with a failure, so a failed launch never reaches
        // the load.
        kotlin.ResultKt.throwOnFailure(result);
        try {
            return this.viewModel.session.loadBitmap(this.blurEffect.getBitmapUri());
        } catch (Exception e) {
            // The stored mask cannot be loaded, so the mask is drawn again from the shape type
            Log.w("EditorViewModel", "Cannot get blur mask", e);
            Logger logger = LoggerHolder.logger;
            if (logger != null) {
                logger.log("EditorViewModel", "Cannot get blur mask");
            }
            String type = this.blurEffect.getType();
            // Rectangle is tested before circle, and a type matching neither yields null, so
            // callers must handle a missing mask.
            if (ObjectEffect.BlurEffect.ShapeType.Companion.isRectangleShapeType(type)) {
                shapeType = ObjectEffect.BlurEffect.ShapeType.RectangleShapeType.INSTANCE;
            } else if (!ObjectEffect.BlurEffect.ShapeType.Companion.isCircleShapeType(type)) {
                return null;
            } else {
                shapeType = ObjectEffect.BlurEffect.ShapeType.CircleShapeType.INSTANCE;
            }
            // Width and height come from the view model's video size at the moment of the
            // fallback, not from the stored bitmap.
            return BlurMaskKt.createShapeMask(this.viewModel.getVideoSize().getWidth(), this.viewModel.getVideoSize().getHeight(), this.blurEffect.getCoordinatesParams(), shapeType);
        }
    }
}

/*
 * Builds the export Bundle as a Kotlin suspend lambda of arity two, so it can be handed to
 * coroutine builders such as async. invoke calls create to make a fresh instance tied to the given
 * completion, then runs that instance's invokeSuspend with Unit. The body never suspends, so the
 * Bundle comes back on that first run.
 */
package app.export;

import android.os.Parcelable;

import androidx.core.os.BundleKt;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Builds the bundle holding the export input; the output entry starts empty.
 */
@DebugMetadata(
        c = "com.fenriro.sdk.export.data.SimpleExportBundleProvider$createBundleAsync$1",
        f = "SimpleExportBundleProvider.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ExportBundleCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Read by invokeSuspend, and carried into each new instance that create makes.
    public final Parcelable parcelable;

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The scope argument is dropped because the body needs only parcelable.
        return (Continuation<Unit>) (Continuation) new ExportBundleCoroutine(parcelable, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ExportBundleCoroutine) (Object) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // throwOnFailure rethrows when the resumed value is a failed Result; invoke always passes
        // Unit, so this check passes.
        ResultKt.throwOnFailure(result);
        return BundleKt.bundleOf(
                new Pair<>("export_input", parcelable),
                new Pair<>("export_output", null)
        );
    }

    public ExportBundleCoroutine(Parcelable parcelable, Continuation<? super ExportBundleCoroutine> continuation) {
        // Arity 2 matches Function2: the scope receiver plus the continuation.
        super(2, (Continuation) continuation);
        this.parcelable = parcelable;
    }
}

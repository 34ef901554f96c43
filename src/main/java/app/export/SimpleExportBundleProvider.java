/*
 * Starts building the export Bundle on a coroutine scope backed by the shared IO dispatcher and
 * hands the caller a Deferred to await.
 */
package app.export;

import android.os.Parcelable;

import app.dispatch.DispatcherHolder;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;

public final class SimpleExportBundleProvider implements ExportBundleProvider {
    /**
     * Created once per provider, and every createBundle call launches into it.
     */
    public final CoroutineScope scope;

    @Override
    public final Deferred createBundle(Parcelable parcelable, ArrayList activityResults) {
        // A null completion gives a template lambda; async calls create on it to bind a fresh
        // instance to the new coroutine.
        ExportBundleCoroutine coroutine = new ExportBundleCoroutine(parcelable, null);
        // CoroutineStart.DEFAULT schedules the block at once on the scope's dispatcher; the caller
        // gets the Bundle by awaiting the Deferred.
        return BuildersKt.async(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, coroutine);
    }

    public SimpleExportBundleProvider() {
        this.scope = CoroutineScopeKt.CoroutineScope(DispatcherHolder.instance.ioDispatcher);
    }
}

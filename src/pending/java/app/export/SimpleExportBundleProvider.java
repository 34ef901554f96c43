package app.export;

import android.os.Parcelable;

import app.dispatch.DispatcherHolder;

import i40.h0_2;
import i40.n0_2;

import java.util.ArrayList;

public final class SimpleExportBundleProvider implements ExportBundleProvider {
    public final n40.d_2 scope;

    @Override
    public final n0_2 createBundle(Parcelable parcelable, ArrayList activityResults) {
        // A new coroutine is built per call, so concurrent calls do not share state.
        ExportBundleCoroutine coroutine = new ExportBundleCoroutine(parcelable, null);
        // This returns at once with a handle; the bundle is built later on the provider's scope.
        return i40.g_2.a(scope, null, coroutine, 3);
    }

    public SimpleExportBundleProvider() {
        // One scope per provider, running on the IO dispatcher.
        this.scope = h0_2.a(DispatcherHolder.INSTANCE.ioDispatcher);
    }
}

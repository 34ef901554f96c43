package app.export;

import android.os.Parcelable;

import i40.g0_2;

/**
 * Builds the bundle holding the export input; the output entry starts empty.
 */
@j10.e_2(
        c = "com.fenriro.sdk.export.data.SimpleExportBundleProvider$createBundleAsync$1",
        f = "SimpleExportBundleProvider.kt",
        l = {},
        m = "invokeSuspend"
)
public final class ExportBundleCoroutine extends j10.i_2 implements q10.p_2 {
    public final Parcelable parcelable;

    @Override
    public final h10.d_2<c10.v_2> create(Object value, h10.d_2<?> completion) {
        // Each call returns a new instance that carries the same parcelable.
        return (h10.d_2<c10.v_2>) (h10.d_2) new ExportBundleCoroutine(parcelable, (h10.d_2) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // This runs a fresh copy from create rather than this instance.
        return ((ExportBundleCoroutine) (Object) this.create((g0_2) scope, (h10.d_2) completion)).invokeSuspend(c10.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        fi.c_2.o(result);
        // The keys "export_input" and "export_output" must match whatever reads the bundle. The
        // output starts as null.
        return p3.e_2.a(
                new c10.h_2<>("export_input", parcelable),
                new c10.h_2<>("export_output", null)
        );
    }

    public ExportBundleCoroutine(Parcelable parcelable, h10.d_2<? super ExportBundleCoroutine> continuation) {
        super(2, (h10.d_2) continuation);
        this.parcelable = parcelable;
    }
}

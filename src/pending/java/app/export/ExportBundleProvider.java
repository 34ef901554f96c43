package app.export;

import android.os.Parcelable;

import i40.n0_2;

import java.util.ArrayList;

public interface ExportBundleProvider {
    /**
     * Starts creating the export bundle asynchronously.
     */
    n0_2 createBundle(Parcelable arguments, ArrayList activityResults);
}

/*
 * Declares how an export Bundle is built asynchronously from arguments and activity results and
 * returned as a Deferred.
 */
package app.export;

import android.os.Bundle;
import android.os.Parcelable;

import kotlinx.coroutines.Deferred;

import java.util.ArrayList;

public interface ExportBundleProvider {
    /**
     * Starts creating the export bundle asynchronously.
     */
    Deferred<Bundle> createBundle(Parcelable arguments, ArrayList activityResults);
}

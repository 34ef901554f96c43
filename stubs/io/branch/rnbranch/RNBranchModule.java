// Stand-in for Branch's React Native RNBranchModule (react-native-branch): a link-analytics service, not rebuilt here.
package io.branch.rnbranch;

import android.content.Context;
import android.util.Log;

/** Only the start-up calls that the application makes. */
public class RNBranchModule {
    private static volatile boolean logging;

    public static void enableLogging() {
        logging = true;
    }

    /** Branch's servers are not here, so no session is opened and no link is tracked. */
    public static void getAutoInstance(Context context) {
        if (logging) {
            Log.d("RNBranch", "Branch is not available here; links are not tracked");
        }
    }
}

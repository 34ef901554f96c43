package captions2;

import captions.CaptionsParams;
import com.fenriro.sdk.veui.data.captions.i_2;
import com.fenriro.sdk.veui.data.captions.j_2;
import kotlin.coroutines.Continuation;

import java.io.File;

/**
 * Suspend-style API: each method takes a Kotlin continuation and returns either its result or the
 * coroutine suspension marker.
 */
public interface CaptionsSource {

    Object loadCaptionsFile(
            File file,
            CaptionsParams params,
            String str,
            Continuation<? super i_2> continuation
    );

    Object fetchCaptions(
            String str,
            Continuation<? super j_2> continuation
    );
}

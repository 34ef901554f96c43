/*
 * Supplies the editor's fixed aspect ratio option, creating a new one with ratio 1.25 per call.
 */
package app.editor2;

import com.fenriro.sdk.core.AspectRatio;

public final class AspectRatioProvider implements AspectRatioSupplier {

    @Override
    public final AspectRatioOption.Fixed provide() {
        return new AspectRatioOption.Fixed(new AspectRatio(1.25));
    }
}

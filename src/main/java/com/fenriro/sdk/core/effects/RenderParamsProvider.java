package com.fenriro.sdk.core.effects;

import androidx.annotation.Nullable;

import java.nio.FloatBuffer;

/**
 * Extra parameters a renderer reads for each frame, such as the corners of a placed sticker; null
 * when the effect has none.
 */
public interface RenderParamsProvider {
    @Nullable
    FloatBuffer getRenderParams();
}

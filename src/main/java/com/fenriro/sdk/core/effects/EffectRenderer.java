package com.fenriro.sdk.core.effects;

import androidx.annotation.NonNull;

import java.nio.FloatBuffer;

import app.media5.Releasable;

/**
 * Single Effect Renderer interface.
 */
public interface EffectRenderer extends Releasable {

    /**
     * Release all objects.
     */
    @Override
    void release();

    /**
     * Renders the effect.
     *
     * @param textureId a texture identifier to draw.
     * @param time      a time value passed to the shader.
     */
    void render(int textureId, int textureUnit, @NonNull FloatBuffer matrix, float time, float timeFromStart);
}

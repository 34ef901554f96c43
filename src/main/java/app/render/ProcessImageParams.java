package app.render;

/**
 * Options for one EffectPlayer2.processImage call; the effect player reads none of them yet.
 */
public final class ProcessImageParams {
}

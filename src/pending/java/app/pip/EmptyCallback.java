package app.pip;

import app.dispatch.EffectLoadCallback;

/**
 * Adds nothing beyond EffectLoadCallback; any behaviour comes from that interface.
 */
public final class EmptyCallback implements EffectLoadCallback {
}

package app.pip;

import app.dispatch.EffectLoadListener;

/**
 * Adds nothing beyond EffectLoadListener; any behaviour comes from that interface.
 */
public final class EmptyCallback implements EffectLoadListener {
}

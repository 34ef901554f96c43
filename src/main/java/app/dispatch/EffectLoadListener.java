package app.dispatch;

/**
 * Told when the effect player starts and ends loading an effect; both do nothing by default.
 */
public interface EffectLoadListener {
    default void onEffectLoadStarted(String effectPath) {
    }

    default void onEffectLoaded(String effectPath) {
    }
}

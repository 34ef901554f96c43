package animation;

/**
 * Disposable that releases the PanelRegistry supplied at construction each time it is disposed.
 */
public final class ScopedDisposer implements v0.Disposable {
    public final PanelRegistry registry;

    public ScopedDisposer(PanelRegistry panelRegistry) {
        this.registry = panelRegistry;
    }

    @Override
    public final void dispose() {
        this.registry.release();
    }
}

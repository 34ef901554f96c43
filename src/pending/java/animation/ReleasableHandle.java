/*
 * Disposable that releases the PanelRegistry supplied at construction each time it is disposed.
 */
package animation;

public final class ReleasableHandle implements v0.Disposable {
    public final PanelRegistry registry;

    public ReleasableHandle(PanelRegistry panelRegistry) {
        this.registry = panelRegistry;
    }

    @Override
    public final void dispose() {
        this.registry.release();
    }
}

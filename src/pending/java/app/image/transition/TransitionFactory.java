package app.image.transition;

/**
 * Creates a
 * {@link Transition}.
 */
public interface TransitionFactory<R> {

    /**
     * Chooses a Transition based on the given data source.
     */
    Transition create(hh.a_2 dataSource);
}

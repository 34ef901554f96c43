package app.image.transition;

/**
 * A no animation implementation of
 * {@link Transition}.
 */
public final class NoTransition<R> implements Transition<R> {

    /**
     * A single stateless instance is shared; the factory below always returns it.
     */
    public static final NoTransition<?> INSTANCE = new NoTransition<>();
    public static final NoTransitionFactory FACTORY = new NoTransitionFactory<>();

    /**
     * A factory implementation that always returns the No Animation implementation of
     * {@link Transition}.
     */
    public static final class NoTransitionFactory<R> implements TransitionFactory<R> {

        @Override
        public final Transition create(hh.a_2 dataSource) {
            return INSTANCE;
        }
    }

    @Override
    public final boolean transition(R current, Transition.TransitionTarget adapter) {
        // Returns false and leaves the target untouched.
        return false;
    }
}

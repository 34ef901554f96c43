package app.image.transition;

/**
 * An interface for animating a new resource into a target.
 *
 * @param <R> The resource type of the resource to be animated.
 */
public interface Transition<R> {

    /**
     * The target a resource is animated into.
     */
    interface TransitionTarget {
    }

    /**
     * Transitions between an existing drawable already in a view (which may be null) and the given
     * resource.
     *
     * @param currentResource The new resource the target contents should be animated to.
     * @param adapter         The {@link TransitionTarget} the resource should be animated into.
     */
    boolean transition(R currentResource, TransitionTarget adapter);
}

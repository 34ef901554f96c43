package animation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * Remember a child animation of this [InfiniteTransition] that animates a Float value from 0 to
 * [targetValue].
 */
@Composable
fun InfiniteTransition.animateFloat(
    targetValue: Float,
    animationSpec: InfiniteRepeatableSpec<Float>,
    label: String = "FloatAnimation"
): androidx.compose.runtime.State<Float> =
    animateValue(0f, targetValue, Float.VectorConverter, animationSpec, label)


/**
 * Remember a [InfiniteTransition.TransitionAnimationState] of this [InfiniteTransition] and keep
 * its values and [animationSpec] up to date.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <T, V : AnimationVector> InfiniteTransition.animateValue(
    initialValue: T,
    targetValue: T,
    typeConverter: TwoWayConverter<T, V>,
    animationSpec: InfiniteRepeatableSpec<T>,
    label: String = "ValueAnimation"
): State<T> {
    // remember creates the state once per call site, so later recompositions reuse it and only its
    // targets change.
    val transitionAnimation = remember {
        TransitionAnimationState(
            initialValue,
            targetValue,
            typeConverter,
            animationSpec,
            label
        )
    }
    // Runs after every successful recomposition, so new initial/target values and spec reach the
    // existing state without recreating it.
    SideEffect {
        transitionAnimation.updateTargets(initialValue, targetValue, animationSpec)
    }
    // Keyed on the state instance; when this call leaves composition, the state is removed from
    // the parent's animations so it stops being driven.
    DisposableEffect(transitionAnimation) { onDispose { this@animateValue.animations -= transitionAnimation } }
    return transitionAnimation
}

/**
 * Create an instance of [InfiniteTransition], remember it and run it.
 */
@Composable
fun rememberInfiniteTransition(
    label: String = "InfiniteTransition"
): InfiniteTransition {
    // The same transition is kept across recompositions; run() is called on every composition, not
    // only the first.
    val infiniteTransition = remember { InfiniteTransition(label) }
    infiniteTransition.run()
    return infiniteTransition
}

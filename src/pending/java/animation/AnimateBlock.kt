/*
 * Passes the updater the scope's current value and a velocity that the spec's b() function
 * computes from the scope's f.
 */
package animation

class AnimateBlock(
    val updater: (Any?, Any?) -> Unit,
    valueSpec: s1_2<*, *>
) : Function1<k_2<*, *>, Unit> {
    val valueSpec: r1_2<*, *> = valueSpec

    override fun invoke(scope: k_2<*, *>) {
        val value = scope.b()
        @Suppress("UNCHECKED_CAST")
        val velocity = (valueSpec.b() as (Any?) -> Any?).invoke(scope.f)
        updater(value, velocity)
    }
}

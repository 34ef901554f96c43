/*
 * Defers a SegmentIndex lookup to the Koin scope, resolving it again on each invoke.
 */
package app.effects.host

import app.video.util.SegmentIndex
import org.koin.core.scope.Scope

class AudioFactoryGetter(private val scope: Scope) : Function0<SegmentIndex> {
    override fun invoke(): SegmentIndex {
        return scope.get()
    }

}

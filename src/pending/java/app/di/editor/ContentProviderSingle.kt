package app.di.editor

import app.analytics2.ContentSource
import app.analytics2.ExternalEventDispatcher

object ContentProviderSingle : (v90.b_2, s90.a_2) -> ExternalEventDispatcher {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): ExternalEventDispatcher {
        // A null or non-ContentSource result from scope.a makes the cast throw.
        return ExternalEventDispatcher(scope.a(null, ContentSource::class, null) as ContentSource)
    }
}

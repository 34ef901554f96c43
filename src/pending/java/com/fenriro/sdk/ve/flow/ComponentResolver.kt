package com.fenriro.sdk.ve.flow

import android.content.ComponentCallbacks
import app.welvefen.flow.ResultFinisher
import di.getScope

/** Resolves [ResultFinisher] from the scope of the given component. */
class ComponentResolver(private val callbacks: ComponentCallbacks) : () -> ResultFinisher {
    override fun invoke(): ResultFinisher {
        // Looked up again on every call rather than cached, so it follows the component's current
        // scope.
        return callbacks.getScope().get(null, ResultFinisher::class, null)
    }
}

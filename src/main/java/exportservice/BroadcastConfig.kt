package exportservice

import android.app.Service

/**
 * Whether an editor's export is also handed to a service, and which one. Off until an app sets
 * it; the editor then starts that service with the state handler's id and the broadcast names.
 */
object BroadcastConfig {
    @JvmField
    var enabled = false

    @JvmField
    var serviceClass: Class<out Service>? = null
}

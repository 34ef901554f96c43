/*
 * Turns any value into a readable name: strings pass through, destinations without a class fail
 * with IllegalStateException, and other objects give their class name.
 */
package diagnostics

import navcore.BaseNavigator
import navfragment.DialogDestination
import navfragment.FragmentDestination

fun Any.describe(): String {
    return when (this) {
        is FragmentDestination -> error("Fragment class was not set")
        is DialogDestination -> error("DialogFragment class was not set")
        is BaseNavigator.Destination -> "Unknown"
        is String -> this
        else -> this::class.java.canonicalName ?: this::class.java.simpleName
    }
}

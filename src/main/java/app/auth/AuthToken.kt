/*
 * Wraps a token string as a Koin qualifier that prints as itself.
 */
package app.auth

import org.koin.core.qualifier.Qualifier

data class AuthToken(override val value: String) : Qualifier {
    override fun toString(): String = value
}

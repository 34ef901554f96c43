/*
 * Supplies a new SecureRandom on each call, usable as a lazy initializer.
 */
package sampling

import java.security.SecureRandom

object SecureRandomFactory : () -> SecureRandom {
    override fun invoke(): SecureRandom = SecureRandom()
}

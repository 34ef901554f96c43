/*
 * Groups the logger, scope and optional parent passed to resolve calls.
 */
package app.value

import logging.Logger

class DependencyHolder(
    val logger: Logger,
    val scope: KoinScope,
    val parent: ParametersHolder?,
)

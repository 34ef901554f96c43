/*
 * Suspends to turn a request and theme params into strings, polling shouldContinueProcessing.
 */
package com.fenriro.sdk.core.effects

interface ThemeProvider {
    suspend fun provide(
            request: AutoCutRequest,
            params: ThemeParams,
            shouldContinueProcessing: () -> Boolean
    ): List<String>
}

/*
 * Carries a numeric server error code as the exception message.
 */
package com.fenriro.sdk.arcloud.data.source

internal class EffectsServerException(code: Int) : Exception(code.toString())

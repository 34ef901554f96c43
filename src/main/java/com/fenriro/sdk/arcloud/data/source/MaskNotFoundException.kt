/*
 * Signals a missing mask, with its numeric code as the message.
 */
package com.fenriro.sdk.arcloud.data.source

internal class MaskNotFoundException(code: Int) : Exception(code.toString())

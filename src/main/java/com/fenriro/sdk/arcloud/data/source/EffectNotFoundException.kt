package com.fenriro.sdk.arcloud.data.source

/**
 * No stored AR effect has the name that was asked for.
 */
class EffectNotFoundException : Exception()

package com.fenriro.sdk.cameraui.domain

/**
 * A video that the background effect can't play behind the camera.
 */
class BgEffectVideoException : Exception()

package com.fenriro.sdk.cameraui.domain

/**
 * No time is left on the camera's timeline for another clip or photo.
 */
class TakePhotoNoTimeException : Exception()

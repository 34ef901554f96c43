package com.fenriro.sdk.core.ui

/** The host that asks for the camera's permissions when a screen lacks them. */
interface CameraPermissionRequestHandler {
    fun onCameraPermissionRequested()
}

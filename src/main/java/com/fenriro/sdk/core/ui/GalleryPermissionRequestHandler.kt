package com.fenriro.sdk.core.ui

/** The host that asks for the gallery's permissions when a screen lacks them. */
interface GalleryPermissionRequestHandler {
    fun onGalleryPermissionRequested()
}

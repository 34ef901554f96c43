/*
 * Opens the app settings screen from the given activity when invoked.
 */
package com.fenriro.sdk.ve.flow

import app.core.ext.openAppSettings

class NavigateHomeAction(private val activity: WelveFenActivity) : () -> Unit {
    override fun invoke() {
        activity.openAppSettings()
    }
}

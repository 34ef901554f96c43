/*
 * Context and Activity helpers that get the input method service, resolve a theme attribute to a
 * resource id, build an android.resource Uri for a resource id, and open this app's system
 * settings page.
 */
package app.core.ext

import android.content.Context
import android.net.Uri
import android.util.Log
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.app.Activity
import android.content.res.Resources
import android.content.Intent
import android.content.ContentResolver
import android.provider.Settings
import logging.LoggerHolder

fun Context.getInputMethodManager(): InputMethodManager {
    return getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}

fun Context.resolveAttributeResourceId(attr: Int): Int {
    val typedValue = TypedValue()
    // resourceId stays 0 when the attribute does not resolve to a resource reference.
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.resourceId
}

// Returns Uri.EMPTY if the resource cannot be found.
fun Context.buildResourceUri(resId: Int): Uri =
    try {
        // The Uri uses the android.resource scheme, takes the package name as its authority, and
        // uses the type name and then the entry name as its path segments.
        Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(resources.getResourcePackageName(resId))
            .appendPath(resources.getResourceTypeName(resId))
            .appendPath(resources.getResourceEntryName(resId))
            .build()
    } catch (e: Resources.NotFoundException) {
        val message = "buildResourceUri"
        Log.w("ContextEx", message, e)
        LoggerHolder.logger?.log("ContextEx", message)

        Uri.EMPTY
    }

fun Activity.openAppSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // The package-scheme Uri tells the settings screen which app's details to show.
    intent.data = Uri.fromParts("package", packageName, null)
    startActivity(intent)
}

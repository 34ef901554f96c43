/*
 * Wraps one app-private SharedPreferences file for camera settings, opened from the given context.
 */
package app.pip

import android.content.Context
import android.content.SharedPreferences

class CameraPreferences(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE)

}


private const val PREFERENCE_KEY = "CAMERA_PREFERENCE"

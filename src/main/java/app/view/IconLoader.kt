/*
 * Collects Android helpers for permission sets, theme lookups, a drawable and snackbars. The
 * permission arrays are computed once from the running SDK level when the object first loads. The
 * permission checks test them against the given context or activity. Each snackbar helper applies
 * the same dark surface tint and short duration, and the dialog variant attaches to the dialog
 * window's decor view so it appears over the dialog.
 */
package app.view

import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.misavia.learning.R
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

object IconLoader {

    internal var lastToast: WeakReference<Toast>? = null

    val STORAGE_PERMISSIONS = mutableListOf<String>().apply {
        // On API 33 (TIRAMISU) and later, the granular media permissions take the place of
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            add(READ_MEDIA_IMAGES)
            add(READ_MEDIA_VIDEO)
        } else {
            add(READ_EXTERNAL_STORAGE)
        }
        // Greater than P means API 29 and later, which is where ACCESS_MEDIA_LOCATION is
        // requested.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            add(ACCESS_MEDIA_LOCATION)
        }
    }.toTypedArray()

    /**
     * Same as STORAGE_PERMISSIONS, but without READ_MEDIA_VIDEO on API 33 and later.
     */
    val LEGACY_STORAGE_PERMISSIONS = mutableListOf<String>().apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            add(READ_MEDIA_IMAGES)
        } else {
            add(READ_EXTERNAL_STORAGE)
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            add(ACCESS_MEDIA_LOCATION)
        }
    }.toTypedArray()

    val MEDIA_PERMISSIONS = arrayOf(
        CAMERA,
        RECORD_AUDIO,
    )

    fun Context.layoutInflater(): LayoutInflater = LayoutInflater.from(this)

    fun Context.resolveThemeResourceId(@AttrRes attrRes: Int): Int =
        TypedValue().let { typedValue ->
            theme.resolveAttribute(attrRes, typedValue, true)
            // Yields 0 when the attribute is missing or resolves to a plain value rather than a
            // resource.
            typedValue.resourceId
        }

    fun Context.getVectorDrawable(): VectorDrawable? {
        // Yields null if the resource is not a VectorDrawable.
        return ContextCompat.getDrawable(this, R.drawable.ic_link_small) as? VectorDrawable
    }

    fun Context.hasAllPermissions(permissions: Array<String>): Boolean {
        // Every permission is checked. The result is true only if all are granted, and an empty
        // array gives true.
        return permissions.map { permission ->
            ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }.none { !it }
    }

    fun Activity.shouldShowRationale(permissions: Array<String>): Boolean {
        // True if at least one permission asks for a rationale, and an empty array gives false.
        return permissions.map { permission ->
            shouldShowRequestPermissionRationale(permission)
        }.any { it }
    }

    /**
     * Nothing is shown when the dialog or its window is null.
     */
    fun showSnackbarInDialog(dialog: Dialog?, anchorView: View, message: String?) {
        (dialog?.window?.decorView)?.let { dialogRootView ->
            showAnchoredSnackbar(dialogRootView, anchorView, message)
        }
    }

    fun showSnackbarRes(view: View, @StringRes stringResId: Int) {
        // Snackbar.make walks up from the given view to find a parent to show in.
        val snackbar = Snackbar.make(view, view.resources.getText(stringResId), Snackbar.LENGTH_SHORT)
        snackbar.view.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(snackbar.context, R.color.surfaceDark)
        )
        snackbar.show()
    }

    private fun showAnchoredSnackbar(view: View, anchorView: View, message: CharSequence?) {
        // A null message shows as empty text.
        Snackbar.make(view, message ?: "", Snackbar.LENGTH_SHORT).apply {
            this.view.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.surfaceDark)
            )
        }.apply {
            // Replace any previous anchor and attach the snackbar to the new anchor view
            setAnchorView(anchorView)
            // The anchor makes the snackbar appear above anchorView instead of at the bottom edge.
            show()
        }
    }

    fun showMessage(view: ViewGroup, message: CharSequence?) {
        // No anchor is set here, so the snackbar sits at the bottom of the parent that Snackbar
        // picks from view.
        Snackbar.make(view, message ?: "", Snackbar.LENGTH_SHORT).apply {
            this.view.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.surfaceDark)
            )
        }.show()
    }

}

package app.welvefen.flow

import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.Observer
import app.camera.ui.CameraFragment
import app.compat.selfPermissionStatus
import app.draft.RestoreSessionArgs
import app.editor.timeline.VideoTrimmerFragment
import app.background.DraftAlertType
import editor3.EditorFragment
import app.entry.isCameraEntry
import app.logging.externalLogger
import app.ui2.InsetsFragment
import app.ui2.SingleEvent
import app.view.IconLoader
import app.view.addFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.ui.editor.v2.u_2
import java.lang.ref.WeakReference
import java.util.Stack
import session.SessionType

internal class RestoreSessionObserver(
    private val activity: WelveFenActivity
) : Observer<SingleEvent<RestoreSessionArgs>> {
    /**
     * getContentIfNotHandled makes each restore event act once, even if it is delivered again.
     */
    override fun onChanged(event: SingleEvent<RestoreSessionArgs>?) {
        event?.getContentIfNotHandled()?.let { (session, force) ->
            val restoreMessage = "Restore session: force = $force, entry = ${activity.k0()}, stack = $session"
            Log.d("WelveFenActivity", restoreMessage)
            externalLogger?.log("WelveFenActivity", restoreMessage)

            // An empty stack starts a new session instead of restoring.
            if (session.isEmpty()) {
                activity.viewModel.g(activity.h.value)
                activity.o0(SessionType.NEW_SESSION)
            } else {
                // Configure permission filtering
                val requiredPermissions = session
                    .map { fragment ->
                        (if (fragment is CameraFragment) IconLoader.cameraPermissions else IconLoader.defaultPermissions).toList()
                    }
                    .flatten()
                    .toSet()
                    .filter { permission ->
                        (selfPermissionStatus(activity, permission) != PackageManager.PERMISSION_GRANTED)
                    }

                // The restore is stored on activity.n so it can run at once, from the dialog, or
                // after permissions are granted (PermissionDeniedHandler calls activity.n()). The
                // permission list above holds, without duplicates, only the permissions the
                // session's fragments need that are not yet granted.
                val restoreDraftRunnable: () -> Unit = {
                    var needShowContainer = false

                    val fragmentsStack: Stack<InsetsFragment> = session

                    if (fragmentsStack.isNotEmpty() && isCameraEntry(activity.k0())) {
                        activity.f0()
                    }

                    while (fragmentsStack.isNotEmpty()) {
                        // fragmentsStack is the session itself, so popping empties it. Fragments
                        // are added top first, and a second run restores nothing.
                        val fragment = fragmentsStack.pop()
                        val fragmentMessage = "Restore session fragment = $fragment"
                        Log.d("WelveFenActivity", fragmentMessage)
                        externalLogger?.log("WelveFenActivity", fragmentMessage)
                        // Fragment types not listed are skipped without being added.
                        when (fragment) {
                            is CameraFragment -> {
                                activity.supportFragmentManager.addFragment(fragment, "CameraFragment", true, false)
                            }
                            is VideoTrimmerFragment -> {
                                // Any non-camera screen requires showing the container after the
                                // loop; a camera-only session skips it.
                                needShowContainer = true
                                activity.supportFragmentManager.addFragment(fragment, "VideoTrimmerFragment", true, false)
                            }
                            is EditorFragment -> {
                                needShowContainer = true
                                activity.supportFragmentManager.addFragment(fragment, "EditorFragment", true, false)
                            }
                            is u_2 ->{
                                needShowContainer = true
                                activity.supportFragmentManager.addFragment(fragment, "VEV2EditorFragment", true, false)
                            }
                        }
                    }

                    with(activity.supportFragmentManager) {
                        x(true)
                        D()
                        if (needShowContainer) {
                            activity.s0()
                        }
                    }

                    Log.d("WelveFenActivity", "Session restored successfully!")
                    externalLogger?.log("WelveFenActivity", "Session restored successfully!")
                }

                activity.n = restoreDraftRunnable
                val deleteFiles = DeleteFilesAction(activity, requiredPermissions)
                // When nothing is missing, the dialog runs the restore directly. Otherwise it goes
                // through DeleteFilesAction with the missing permissions.
                val draftSelector = if (requiredPermissions.isEmpty()) activity.n else deleteFiles

                // force skips both the dialog and the permission routing.
                if (force) {
                    activity.n()
                } else {
                    Log.d("WelveFenActivity", "Show restore session dialog")
                    externalLogger?.log("WelveFenActivity", "Show restore session dialog")
                    activity.viewModel.n
                        .show(
                            WeakReference(activity),
                            activity.supportFragmentManager,
                            DraftAlertType.RESTORE,
                            false,
                            block = draftSelector,
                            onDismiss = DiscardRestoreReference(activity),
                            onCancel = DiscardRestoreCallback(activity)
                        )
                }
            }
        }
    }
}

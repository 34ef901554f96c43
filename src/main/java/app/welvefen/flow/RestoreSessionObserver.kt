/*
 * Rebuilds a saved screen stack when a restore event arrives. An empty stack clears the session
 * and opens a new camera session. Otherwise it gathers the permissions that are not yet granted
 * and builds a runnable that recreates the fragments, which it stores in activity.draftSelector.
 * It then runs the runnable at once when forced, or shows a restore dialog. The dialog's confirm
 * action is the runnable when nothing is missing, or DeleteFilesAction with the missing
 * permissions when something is.
 */
package app.welvefen.flow

import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.camera.ui.CameraFragment
import androidx.core.content.ContextCompat
import app.draft.RestoreSessionArgs
import app.editor.timeline.VideoTrimmerFragment
import app.background.DraftAlertType
import editor3.EditorFragment
import logging.LoggerHolder
import app.video.resolution.ScreenType
import camera.CameraScreen
import editorscreen.EditorScreen
import trimmer.TrimmerScreen
import ui.Screen
import app.ui2.SingleEvent
import app.view.IconLoader
import app.view.FragmentNavigator
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Screen
import java.lang.ref.WeakReference
import java.util.Stack
import session.SessionType

internal class RestoreSessionObserver(
    private val activity: WelveFenActivity
) : Observer<SingleEvent<RestoreSessionArgs>> {
    override fun onChanged(event: SingleEvent<RestoreSessionArgs>) {
        // Nothing runs when getContentIfNotHandled returns null. The destructuring follows the
        // component order of RestoreSessionArgs: the stack first, then the force flag.
        event.getContentIfNotHandled()?.let { (session, force) ->
            val restoreMessage = "Restore session: force = $force, entry = ${activity.getEntryPoint()}, stack = $session"
            Log.d("WelveFenActivity", restoreMessage)
            LoggerHolder.logger?.log("WelveFenActivity", restoreMessage)

            if (session.isEmpty()) {
                // An empty stack discards the saved session in favour of predefinedDraft before
                // the camera opens.
                activity.viewModel.clearSession(activity.predefinedDraft)
                activity.openCamera(SessionType.NEW_SESSION)
            } else {
                // Configure permission filtering
                val requiredPermissions = session
                    .map { screen ->
                        (if (screen is CameraScreen) IconLoader.MEDIA_PERMISSIONS else IconLoader.STORAGE_PERMISSIONS).toList()
                    }
                    .flatten()
                    .toSet()
                    .filter { permission ->
                        (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                    }

                // The restore is stored on activity.draftSelector so it can run at once, from the dialog, or
                // after permissions are granted (PermissionDeniedHandler calls activity.draftSelector()). The
                // permission list above holds, without duplicates, only the permissions the
                // session's fragments need that are not yet granted.
                val restoreDraftRunnable: () -> Unit = {
                    var needShowContainer = false

                    val fragmentsStack: Stack<Screen> = session

                    val entryPoint = activity.getEntryPoint()
                    if (fragmentsStack.isNotEmpty() && (entryPoint == ScreenType.CAMERA || entryPoint == ScreenType.PIP)) {
                        // The camera is prepared as openCamera does, with the restored camera's track.
                        val cameraTrack = fragmentsStack.filterIsInstance<CameraScreen>().firstOrNull()?.audioTrack
                        // prepareCamera runs in viewModelScope without being awaited, so the
                        // fragments below are added while it may still be running. cameraTrack is
                        // null when the stack holds no CameraScreen.
                        activity.viewModel.viewModelScope.launch { activity.viewModel.prepareCamera(cameraTrack) }
                    }

                    while (fragmentsStack.isNotEmpty()) {
                        // fragmentsStack is the same Stack object as session, so popping empties
                        // the saved stack itself. Running the runnable a second time therefore
                        // adds no fragments. pop() yields the most recently pushed screen first.
                        val screen = fragmentsStack.pop()
                        val fragmentMessage = "Restore session fragment = $screen"
                        Log.d("WelveFenActivity", fragmentMessage)
                        LoggerHolder.logger?.log("WelveFenActivity", fragmentMessage)
                        // Fragment types not listed are skipped without being added.
                        // Each screen's fragment is created from the arguments the screen holds.
                        when (screen) {
                            is CameraScreen -> {
                                val fragment = CameraFragment.newInstance(screen.audioTrack, screen.pipConfig, screen.sessionType, screen.extras)
                                FragmentNavigator.addFragment(activity.supportFragmentManager, fragment, "CameraFragment", true, false)
                            }
                            is TrimmerScreen -> {
                                // Trimmer and editor screens need the fragment container shown,
                                // while a camera-only stack leaves it hidden.
                                needShowContainer = true
                                val fragment = VideoTrimmerFragment.newInstance(
                                    screen.videoRanges, screen.audioTrack, screen.keepSession, screen.aspectSettings,
                                    screen.enableRecordingWithoutMask
                                )
                                FragmentNavigator.addFragment(activity.supportFragmentManager, fragment, "VideoTrimmerFragment", true, false)
                            }
                            is EditorScreen -> {
                                needShowContainer = true
                                FragmentNavigator.addFragment(activity.supportFragmentManager, EditorFragment.newInstance(screen.args), "EditorFragment", true, false)
                            }
                            is EditorV2Screen -> {
                                needShowContainer = true
                                FragmentNavigator.addFragment(activity.supportFragmentManager, EditorV2Fragment.newInstance(screen.args), "VEV2EditorFragment", true, false)
                            }
                        }
                    }

                    activity.supportFragmentManager.executePendingTransactions()
                    if (needShowContainer) {
                        // This runs only after executePendingTransactions has committed the
                        // fragment additions.
                        activity.showFragmentContainer()
                    }

                    Log.d("WelveFenActivity", "Session restored successfully!")
                    LoggerHolder.logger?.log("WelveFenActivity", "Session restored successfully!")
                }

                // The runnable is stored on the activity, so the dialog, a permission callback or
                // a forced restore all run the same restore.
                activity.draftSelector = restoreDraftRunnable
                val deleteFiles = DeleteFilesAction(activity, requiredPermissions)
                // The forced branch below calls activity.draftSelector directly and does not use
                // this choice, even when permissions are missing.
                val draftSelector = if (requiredPermissions.isEmpty()) activity.draftSelector else deleteFiles

                if (force) {
                    activity.draftSelector()
                } else {
                    Log.d("WelveFenActivity", "Show restore session dialog")
                    LoggerHolder.logger?.log("WelveFenActivity", "Show restore session dialog")
                    // Declining or dismissing the dialog is handled by DiscardRestoreReference and
                    // DiscardRestoreCallback.
                    activity.viewModel.dialogProvider
                        .show(
                            WeakReference(activity),
                            activity.supportFragmentManager,
                            DraftAlertType.RESTORE,
                            false,
                            draftSelector,
                            DiscardRestoreReference(activity),
                            DiscardRestoreCallback(activity)
                        )
                }
            }
        }
    }
}

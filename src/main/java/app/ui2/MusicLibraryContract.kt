package app.ui2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.background.TrackPickContract
import app.effects.ui.TrackData
import com.misavia.MusicLibReactActivity
import java.lang.ref.WeakReference

/**
 * The app's music picker: its React Native music library screen, which ActivityStarter's
 * setMusicTrackForVideo finishes with the picked track and closeMusicLib finishes with none.
 */
class MusicLibraryContract : PickerContract<TrackData, Fragment> {

    /** The open screen's launcher, until its result is back. */
    private var launcher: ActivityResultLauncher<Intent>? = null

    /**
     * The screen with the caller's arguments (TrackPickContract.buildArgs) as its extras.
     */
    override fun start(context: Context, args: Bundle?): PickerContract.PickResult<TrackData> =
        PickerContract.PickResult.RequestUi(Intent(context, MusicLibReactActivity::class.java).apply { args?.let(::putExtras) })

    /**
     * Opens the screen from the fragment's activity. A picked track goes to the block; a cancel
     * hands on nothing. Nothing opens once the fragment is gone.
     */
    override fun handleResult(
        fragmentReference: WeakReference<Fragment>?,
        intent: Intent,
        block: (TrackData) -> Unit
    ) {
        val fragment = fragmentReference?.get() ?: return
        clearReference(fragmentReference)
        launcher = fragment.requireActivity().activityResultRegistry.register("musicTrackProvider", TrackPickContract()) { track ->
            clearReference(fragmentReference)
            track?.let(block)
        }.apply { launch(intent) }
    }

    /** A screen still open hands its result to nobody. */
    override fun clearReference(fragmentReference: WeakReference<Fragment>?) {
        launcher?.unregister()
        launcher = null
    }
}

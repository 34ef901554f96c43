package ly.img.android.pesdk

import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import app.state.events.SettingsList
import core.AppContext
import editor.EditorType
import java.io.File
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import ly.img.android.pesdk.ui.widgets.TrimSlider
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * The video editor started as Android starts its manifest row, on a 64x48 clip of 4 s, with the
 * settings that [configure] adds; the source is loaded. The caller closes it (finish, then
 * pause, stop and destroy), as the preview's GL thread is shared by the tests.
 */
fun openVideoEditor(configure: (SettingsList) -> Unit = {}): ActivityController<VideoEditorActivity> {
    val app = RuntimeEnvironment.getApplication()
    AppContext.context = app
    val clip = File(app.cacheDir, "clip4s.mp4")
    assertEquals(0, ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
        "testsrc=size=64x48:rate=10:duration=4", clip.path).start().waitFor())
    val uri = Uri.fromFile(clip)
    // Robolectric's extractor reads no file, so the clip's track is named to it.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri), MediaFormat.createVideoFormat("video/avc", 64, 48)
        .apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }, ByteArray(0))
    val settings = SettingsList(EditorType.VESDK)
    settings.getSettingsModel(LoadSettings::class.java).source = uri
    configure(settings)
    val intent = Intent(app, VideoEditorActivity::class.java)
        .putExtra("SETTINGS_LIST", Bundle().apply { putParcelable("BUNDLE", settings) })
    runMainThreadWorkLeftByTheLastTest()
    val controller = Robolectric.buildActivity(VideoEditorActivity::class.java, intent).setup().visible()
    shadowOf(Looper.getMainLooper()).idle()
    controller.get().getStateHandler().getStateModel(LoadState::class.java).fetchSourceInfo()
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}

/** Touches the slider down at one x, moves to the other and lifts, as a finger would. */
fun drag(slider: TrimSlider, fromX: Float, toX: Float) {
    val y = slider.height / 2f
    val time = SystemClock.uptimeMillis()
    for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Closes the editor that [openVideoEditor] opened, so that its preview draws no more. */
fun closeVideoEditor(controller: ActivityController<VideoEditorActivity>) {
    controller.get().finish()
    controller.pause().stop().destroy()
}

/*
 * Puts EditorOverlayView into an activity with a callback that records only volume changes and
 * state events. The tests then click its buttons or set its state, and check panel visibility,
 * enabled flags and what reached the callback. The helper advances the main looper by one second
 * before returning, so the first click in each test gets past the overlay's half-second click gap.
 * Assertions compare calls as a whole list, so any unexpected extra callback fails them.
 */
package com.fenriro.sdk.veui.ui.widget

import android.app.Activity
import android.os.Looper
import android.view.View
import com.fenriro.sdk.core.effects.CheckableArEffect
import autocut.AutoCutTrackState
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The editor's overlay: a tap on the colour effects opens their panel (state 101, event 1000) and
 * locks the other actions and the back button; play keeps the effect and brings them back. In the
 * sound state (110) the volume bars show, and the volume bar reports the volume and shows it in
 * percent.
 */
@RunWith(RobolectricTestRunner::class)
class EditorOverlayViewTest {

    /**
     * Each recorded callback as text, such as "volume 40" or "event 1000", in arrival order.
     */
    private val calls = mutableListOf<String>()

    private fun overlay(): EditorOverlayView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val overlay = EditorOverlayView(activity)
        activity.setContentView(overlay)
        // Only onVolumeChanged and onStateEvent record anything; the other callbacks do nothing,
        // and getVideoProgress always answers 1f.
        overlay.callback = object : EditorOverlayView.EditorOverlayCallback {
            override fun onOverlayClick() = Unit
            override fun onAddClick() = Unit
            override fun onBackClick() = Unit
            override fun onCloseClick() = Unit
            override fun onColorClick() = Unit
            override fun onEffectDismissed() = Unit
            override fun onVolumeChanged(volume: Int) { calls += "volume $volume" }
            override fun onEffectChosen(effect: CheckableArEffect) = Unit
            override fun onEffectPressed(effect: com.fenriro.sdk.core.effects.Effect) = Unit
            override fun onEffectReleased(effect: com.fenriro.sdk.core.effects.Effect) = Unit
            override fun onFiltersClick() = Unit
            override fun onMusicTrackSelected(track: AutoCutTrackState) = Unit
            override fun onLastClick() = Unit
            override fun onMusicClick() = Unit
            override fun onCancel() = Unit
            override fun onPlayRequested() = Unit
            override fun onStateEvent(event: Int) { calls += "event $event" }
            override fun onRetryClick() = Unit
            override fun onSaveClick() = Unit
            override fun onOverlayScaleChanged(scale: Float) = Unit
            override fun onTextClick() = Unit
            override fun onThumbParamsChanged(params: ThumbnailsView.ThumbParams) = Unit
            override fun onSeek(progress: Int) = Unit
            override fun onSeekStarted() = Unit
            override fun onSeekFinished() = Unit
            override fun getVideoProgress() = 1f
            override fun onTrackCountChanged(count: Int) = Unit
            override fun onTrimFinished() = Unit
            override fun onPlaybackPosition(time: Long) = Unit
            override fun onTrimClick() = Unit
            override fun onTimelineProgress(progress: Int) = Unit
            override fun onVolumeClick() = Unit
            override fun onBlurClick() = Unit
            override fun onCaptionsClick() = Unit
            override fun onAutoCutClick() = Unit
            override fun onInteractionsClick() = Unit
        }
        // The overlay lets a click through only half a second after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return overlay
    }

    @Test
    fun theColourEffectsOpenOnATapAndPlayKeepsTheEffect() {
        val overlay = overlay()
        val actions = overlay.binding.actionsView.binding

        actions.editorLutsEffectsBtn.performClick()

        assertEquals(101, overlay.viewState)
        assertEquals(listOf("event 1000"), calls)
        assertEquals(View.VISIBLE, overlay.binding.editorColorEffectsParentView.visibility)
        assertFalse(actions.editorMusicBtn.isEnabled)
        assertFalse(overlay.binding.backView.isEnabled)

        // Play is pressed through the playback view's own button, so the overlay handles the leave
        // from state 101 itself.
        overlay.binding.playbackView.findViewById<View>(R.id.playbackControllerPlayButton)!!.performClick()

        assertEquals(109, overlay.viewState)
        assertEquals(View.INVISIBLE, overlay.binding.editorColorEffectsParentView.visibility)
        assertTrue(actions.editorMusicBtn.isEnabled)
        assertTrue(overlay.binding.backView.isEnabled)
    }

    @Test
    fun theVolumeBarReportsTheVolumeOnlyInTheSoundState() {
        val overlay = overlay()
        // With a max of 100, progress maps directly to the percent shown in endLabel, so progress
        // 40 reads "40%".
        overlay.binding.volumeBar.max = 100

        // The volume bars show in the sound state only.
        val bars = listOf(overlay.binding.volumeBar, overlay.binding.opacityBar)
        assertEquals(listOf(false, false), bars.map { it.isShown })
        // Set while the bars are hidden; this 30 is not reported, which is why calls holds only
        // the later 40.
        overlay.binding.volumeBar.progress = 30
        overlay.setState(110)
        overlay.binding.volumeBar.progress = 40

        assertEquals(listOf("volume 40"), calls)
        assertEquals("40%", overlay.binding.endLabel.text.toString())
        assertEquals(listOf(true, true), bars.map { it.isShown })
        // Switching to state 100 hides both bars again.
        overlay.setState(100)
        assertEquals(listOf(false, false), bars.map { it.isShown })
    }
}

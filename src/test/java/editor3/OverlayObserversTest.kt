package editor3

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import app.binding.EditorOverlayBinding
import app.effects.ui.AdvancedAudioVolumeParams
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The editor screen's observers hand the view model's values to its overlay: the undo button
 * shows while an effect can be undone, the playback buttons follow the enabled flag, and the
 * recommended volumes set the sound bars (a sound that isn't there locks its bar).
 */
@RunWith(RobolectricTestRunner::class)
class OverlayObserversTest {

    @Test
    fun theEditorsValuesReachItsOverlay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val binding = EditorOverlayBinding.bind(LayoutInflater.from(activity).inflate(R.layout.fragment_editor, null))
        val overlay = binding.overlayView.binding

        UndoVisibilityListener(binding).invoke(true)
        ButtonsEnabledListener(binding).invoke(false)
        RecommendedVolumeUpdater(binding).invoke(AdvancedAudioVolumeParams(70, 0, true, false))

        assertEquals(View.VISIBLE, overlay.undoButton.visibility)
        assertFalse(overlay.playIcon.isEnabled)
        assertEquals(70, overlay.volumeBar.progress)
        assertFalse(overlay.opacityBar.isEnabled)
    }
}

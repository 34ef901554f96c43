/*
 * Creates the voice recording button from the application context, with attribute sets built in
 * the test, and checks what it does with them: the start icon resource, the icon's width and
 * height, and how clicks reach its Callback. A click starts or stops by the recording flag, which
 * in these tests only the callback sets.
 */
package com.fenriro.sdk.veui.ui.widget.music

import org.robolectric.RuntimeEnvironment
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The voice recorder's button: its themed icon, and a click that starts or stops by the state its
 * owner keeps.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceRecordingButtonTest {

    @Test
    fun aClickStartsThenStopsOnceTheOwnerMarksItRecording() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.voice_recording_btn_icon_start, "@drawable/ic_captions_on")
            .build()
        val calls = mutableListOf<String>()
        val button = VoiceRecordingButton(RuntimeEnvironment.getApplication(), attrs)
        button.callback = object : VoiceRecordingButton.Callback {
            // Setting recording inside the start callback is what turns the next click into a
            // stop.
            override fun onRecordingStart() { calls += "start"; button.recording = true }
            override fun onRecordingStop() { calls += "stop" }
        }

        button.performClick()
        // The clicks are throttled: the second one comes after the interval.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10))
        button.performClick()

        // createdFromResId ties the shown drawable to the resource named in the attribute set.
        assertEquals(R.drawable.ic_captions_on, shadowOf(button.binding.iconView.drawable).createdFromResId)
        assertEquals(listOf("start", "stop"), calls)
    }

    @Test
    fun theIconTakesTheSizeItsAttributesAskFor() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.voice_recording_icon_width, "40px")
            .addAttribute(R.attr.voice_recording_icon_height, "30px")
            .build()
        val icon = VoiceRecordingButton(RuntimeEnvironment.getApplication(), attrs).binding.iconView

        // Dimension attributes given in px reach the icon's layout params unchanged.
        assertEquals(40, icon.layoutParams.width)
        assertEquals(30, icon.layoutParams.height)
    }

    @Test
    fun clearingTheTimerMakesAClickStartRightAway() {
        val calls = mutableListOf<String>()
        val button = VoiceRecordingButton(RuntimeEnvironment.getApplication())
        button.callback = object : VoiceRecordingButton.Callback {
            override fun onRecordingStart() { calls += "start" }
            override fun onRecordingStop() { calls += "stop" }
        }

        // With no timer animation provider, the click goes to onRecordingStart at once, as the
        // single start shows.
        button.setTimerAnimationProvider(null)
        button.performClick()

        assertEquals(listOf("start"), calls)
    }
}

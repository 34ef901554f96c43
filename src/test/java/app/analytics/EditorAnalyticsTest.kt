/*
 * Robolectric test of the PropertiesProvider that Koin builds from EditorInitializer, which turns
 * editor and export events into property maps. The opening event gives the entry point, the OS
 * release and the SDK version. After the session records a camera export with one effect, an
 * ExportFinished over two videos is checked. Its map must hold the session's effects, the 4x5
 * aspect name, the distinct resolutions, the per-source counts, the summed duration and the video
 * count.
 */
package app.analytics

import android.net.Uri
import android.os.Build
import android.util.Size
import app.analytics2.InternalSdkAnalytics
import app.background.EditorMode
import app.effects.model.EffectStack
import app.network.VideoInfo
import app.session2.EditorSession
import app.video.resolution.ScreenType
import com.fenriro.sdk.ve.data.EditorAspectSettings
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditorAnalyticsTest {

    @After
    fun stopEditor() = stopKoin()

    @Test
    fun theEditorsEventsBecomeTheSendersPropertiesFromTheSessionAndTheAspects() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        val analytics = koin.get<InternalSdkAnalytics.PropertiesProvider>()
        assertEquals(
            mapOf("entry_point" to "trimmer", "os_version" to Build.VERSION.RELEASE, "sdk_version" to "1.2.9"),
            analytics.toProperties(EditorEvent.VideoEditorOpened(ScreenType.TRIMMER)),
        )

        // The camera's recording with its effects is kept in the session file.
        koin.get<EditorSession>().export(
            Uri.parse("file:///camera/clip.mp4"), arrayListOf("VhsEffect"), true, EditorMode.CAMERA, false, Uri.EMPTY,
        )
        val portrait = EditorAspectSettings._4_5.aspectRatio.aspect.toDouble()
        // Each range uses its type string for both of its first two fields and the same 1500, 0,
        // 1500 values, so the two videos differ only in their list of sources.
        fun video(vararg types: String) = VideoInfo(
            1200, 3000, Size(720, 1280), portrait, EffectStack(), emptyList(),
            types.map { VideoInfo.VideoInfoRange(it, it, 1500, 0, 1500) },
        )
        val properties = analytics.toProperties(
            ExportEvent.ExportFinished(listOf(video("CAMERA", "GALLERY"), video("CAMERA")), true),
        )
        assertEquals(setOf("VhsEffect"), properties["camera_effects"])
        assertEquals("4x5", properties["aspect_ratio"])
        // Both videos are 720x1280, so the set of resolutions holds one entry.
        assertEquals(setOf("720x1280"), properties["video_resolutions"])
        // The same camera range in both videos counts once; task times add up.
        assertEquals(mapOf("camera" to 1, "gallery" to 1, "pip" to 0, "slideshow" to 0, "audio" to 0), properties["sources"])
        // Each video's first value is 1200, so two videos give 1200 + 1200 = 2400.
        assertEquals(2400L, properties["export_duration"])
        assertEquals(2, properties["video_count"])
    }
}

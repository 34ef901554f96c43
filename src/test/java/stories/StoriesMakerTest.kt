/*
 * Builds a StoriesMaker from Koin-provided dependencies and a proxied EditorSession. It then
 * checks that persisting a bitmap returns null, writes nothing into the temporary folder and logs
 * exactly one error under the StoriesMaker tag. Koin is started inside the test and stopped after
 * it.
 */
package stories

import android.graphics.Bitmap
import app.background.AspectRatioProvider
import app.video.resolution.SizeCalculator
import app.dispatch.ResolutionProvider
import app.editor.EditorConfig
import com.fenriro.sdk.veui.data.session.EditorSession
import editor.EditorInitializer
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StoriesMakerTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aPhotoBecomesNoSlideshowClipWhileTheLicenceRefuses() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        startKoin(EditorInitializer(app))
        // The editor's session: where the photo's video is written.
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EditorSession::class.java)) { _, method, _ ->
            when (method.name) {
                "getOutputDir" -> folder.root
                "getVideoFileName" -> "photo.mp4"
                else -> null
            }
        } as EditorSession
        // The session proxy answers only the output directory and the file name and gives null for
        // every other call; the same Koin AspectRatioProvider goes to both the SizeCalculator and
        // the maker.
        val maker = StoriesMaker(session, get(EditorConfig::class.java), SizeCalculator(get(AspectRatioProvider::class.java)),
            get(ResolutionProvider::class.java), get(AspectRatioProvider::class.java), app)

        assertNull(maker.persistBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        // The folder stays empty, so no partial video file is left behind.
        assertEquals(emptyList<String>(), folder.root.list()!!.toList())
        // The video's size waits on the licence's aspect, and no licence is known.
        assertTrue(ShadowLog.getLogsForTag("StoriesMaker").single().throwable!!.message!!.contains("License is unknown"))
    }
}

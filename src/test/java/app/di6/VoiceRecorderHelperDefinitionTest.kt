package app.di6

import android.net.Uri
import android.os.Looper
import app.captions2.VoiceRecorderHelper
import app.editor2.EditorEffects
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import data.local.effects.EffectsLocalDataSource
import data.local.effects.saveEffect
import editor.EditorInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceRecorderHelperDefinitionTest {

    @After
    fun stopEditor() = stopKoin()

    @Test
    fun theVoiceOverHelperFromKoinShowsTheDownloadedMasksInItsEditorsMenu() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        // The editor's effects list asks the licence for its licensed effects, and the stand-in
        // refuses: the test begins behind that check with a list of none.
        koin.loadModules(listOf(module { single { EditorEffects() } }))
        // A mask downloaded from the AR cloud earlier (it has an ETag, so the bundled effects'
        // refresh keeps it).
        runBlocking {
            saveEffect(koin.get<EffectsLocalDataSource>(), ArEffect("Snow".hashCode(), "Snow", "/effects/Snow", null, "7", false, 1001, "mask"))
        }
        val helper = koin.get<VoiceRecorderHelper>()

        helper.editor.observeMasks(Uri.EMPTY)
        val end = System.currentTimeMillis() + 30_000
        while (helper.editor.menuItems.value?.effects?.any { it.effect.title == "Snow" } != true) {
            check(System.currentTimeMillis() < end) { "no masks came: ${helper.editor.menuItems.value?.effects}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

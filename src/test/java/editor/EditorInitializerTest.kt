package editor

import android.app.Application
import android.content.Context
import android.net.Uri
import app.export.ExportNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.error.NoDefinitionFoundException
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditorInitializerTest {

    @After
    fun stopEditor() = stopKoin()

    /** Koin as the application starts it after a good licence: every listed module loads. */
    private fun koin() = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin

    @Test
    fun theApplicationIsBoundTwiceAndTheExportSettingsByTheirQualifiers() {
        val koin = koin()
        val app = RuntimeEnvironment.getApplication()
        // androidContext and the app module both bind the application; the later one serves both keys.
        assertSame(app, koin.get<Application>())
        assertSame(app, koin.get<Context>())
        assertEquals(500L, koin.get<Long>(named("exportPreviewOffsetMs")))
        val exportDir = koin.get<Uri>(named("exportDir"))
        assertEquals("export", exportDir.lastPathSegment)
        assertSame(koin.get<ExportNavigator>(), koin.get<ExportNavigator>())
    }

    @Test(expected = NoDefinitionFoundException::class)
    fun aLongWithoutItsQualifierIsNotFound() {
        koin().get<Long>()
    }
}

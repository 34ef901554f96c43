package editor

import android.app.Application
import app.di3.ConfigStoreModule
import app.di3.DownloadManagerModule
import app.injection.editor.EditorModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The video editor's Koin setup, passed to startKoin once the license is set up: the application
 * context and the editor's modules.
 */
class EditorInitializer(private val app: Application) : (KoinApplication) -> Unit {

    override fun invoke(koinApplication: KoinApplication) {
        koinApplication.androidContext(app)
        // The editor's Koin modules that are in the build.
        koinApplication.modules(listOf<Module>(DownloadManagerModule, ConfigStoreModule, module(moduleDeclaration = EditorModule)))
    }
}

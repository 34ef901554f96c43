package editor

import android.app.Application
import app.callbacks.AppModuleDefinition as MusicModuleDefinition
import app.di.EditorModule as EditorConfigModule
import app.di2.AppModuleDefinition
import app.di3.AudioPlayerModule
import app.di3.AutoCutEnabledCheck
import app.di3.AutoCutServiceModule
import app.di3.AutoCutSettingsModule
import app.di3.CameraPermissionModule
import app.di3.ClipEditorModule
import app.di3.ConfigStoreModule
import app.di3.ConnectivityModule
import app.di3.CoreServicesModule
import app.di3.DefaultDispatcherModule
import app.di3.DownloadManagerModule
import app.di3.EffectsCacheModule
import app.di3.ExportModule
import app.di3.FileStorageModule
import app.di3.FiltersModule
import app.di3.LoggerModule
import app.di3.MediaCodecModule
import app.di3.ReleaseInfoModule
import app.di3.SdkConfigInitModule
import app.di3.TextureModule
import app.di3.ThemeManagerModule
import app.di4.AppModule
import app.di5.EffectsModule
import app.di6.VideoEditorModule
import app.effects.host.cameraModule
import app.injection.editor.EditorModule
import com.misavia.learning.MainApplication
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
        // The editor's Koin modules that are in the build. Where two bind the same key, the later
        // one stands: the editor module's configs, scale type and extension mode over the video
        // editor module's, the export module's preview offset over the editor module's.
        koinApplication.modules(listOf<Module>(
            module(moduleDeclaration = AppModule(app as MainApplication)),
            module(moduleDeclaration = VideoEditorModule),
            // The players that the editor's view models borrow from the pool, and the pool itself.
            module(moduleDeclaration = cameraModule),
            EditorConfigModule().module,
            module(moduleDeclaration = AppModuleDefinition),
            module(moduleDeclaration = MusicModuleDefinition),
            module(moduleDeclaration = CoreServicesModule()),
            DownloadManagerModule, ConfigStoreModule, AudioPlayerModule, CameraPermissionModule,
            ConnectivityModule, DefaultDispatcherModule, EffectsCacheModule, ExportModule, FileStorageModule,
            FiltersModule, ClipEditorModule, LoggerModule, MediaCodecModule, ReleaseInfoModule, AutoCutSettingsModule, AutoCutEnabledCheck,
            TextureModule, ThemeManagerModule, AutoCutServiceModule, SdkConfigInitModule,
            module(moduleDeclaration = EditorModule),
            // The AR effects: the bundled and cloud effect repositories and their caches.
            module(moduleDeclaration = EffectsModule)
        ))
    }
}

package app.di

import app.auth.AuthToken
import app.background.AspectRatioProvider
import app.background.DraftSaveOption
import app.captions.settings.CaptionsSettingsProvider
import app.di5.BundlePlayerRestorer
import app.dispatch.ResolutionProvider
import app.dispatch.Resolutions
import app.editor.EditorConfig
import app.editor2.ExtensionMode
import app.effects.pool.ScaleType
import app.effects.ui.StringListProvider
import app.enums.DefinitionExtensions
import app.export.TimelineProcessor
import app.giphy.GifPickerConfigurations
import app.zenteto.ZenteToConfig
import app.pip.CameraConfig
import app.pip.TimerSource
import app.pip.Ticker
import app.ui2.PickerContract
import app.value.ValueAdapter
import app.welvefen.flow.ResultFinisher
import com.facebook.react.uimanager.ModuleDsl
import crop.BitmapSource
import definition.BeanDefinition
import definition.BeanKind
import editor4.ObjectEditorConfig
import koin.ScopeRegistry

class EditorModule {
    // Singleton factories are also queued for eager creation when the module is created at start.
    val module = ModuleDsl.module {
        // Factory definitions build a new instance on each request, and this line never adds them
        // to the eager start-up list.
        DefinitionExtensions.e(BeanDefinition(ScopeRegistry.ROOT_ID, TimelineProcessor::class, null, ExportDefinition.INSTANCE, BeanKind.Factory), it)
        DefinitionExtensions.e(BeanDefinition(ScopeRegistry.ROOT_ID, BitmapSource::class, null, TallarelTrackLoader.INSTANCE, BeanKind.Factory), it)
        // This definition goes through ValueAdapter rather than either helper used elsewhere, so
        // this line never adds it to the eager list.
        it.register(ValueAdapter(BeanDefinition(ScopeRegistry.ROOT_ID, TimerSource::class, null, ReporterDefinition.INSTANCE, BeanKind.Factory)))
        // createdAtStart is read as each singleton is registered. The Long type alone would be
        // ambiguous, so callers must ask for the "exportPreviewOffsetMs" qualifier.
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, Long::class, AuthToken("exportPreviewOffsetMs"), ZeroLongDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, PickerContract::class, AuthToken("musicTrackProvider"), SessionDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, ResultFinisher::class, null, StorageDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        // There are two StringListProvider singletons. The "colorFilterOrderProvider" and
        // "maskOrderProvider" qualifiers keep them apart; without either one, the two would
        // collide on type alone.
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, StringListProvider::class, AuthToken("colorFilterOrderProvider"), ProcessorDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, StringListProvider::class, AuthToken("maskOrderProvider"), FilterDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        DefinitionExtensions.e(BeanDefinition(ScopeRegistry.ROOT_ID, DraftSaveOption::class, null, SaveByDefaultDefinition.INSTANCE, BeanKind.Factory), it)
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, AspectRatioProvider::class, null, ServiceDefinitionB.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, ExtensionMode::class, null, NoneDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        // Only requests using the "editorVideoScaleType" qualifier resolve to this factory.
        DefinitionExtensions.e(BeanDefinition(ScopeRegistry.ROOT_ID, ScaleType::class, AuthToken("editorVideoScaleType"), CenterInsideDefinition.INSTANCE, BeanKind.Factory), it)
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, EditorConfig::class, null, LutConfigDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, ObjectEditorConfig::class, null, ThrottleConfigDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, ZenteToConfig::class, null, PoolConfigDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, CameraConfig::class, null, EffectsConfigDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        // This definition and the ResolutionProvider one both receive the module instance itself.
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, CaptionsSettingsProvider::class, null, EditorDefinition(this@EditorModule), BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, Ticker::class, null, ImageCacheDefinition.INSTANCE, BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.ROOT_ID, ResolutionProvider::class, null, ConfigProviderDefinition(this@EditorModule), BeanKind.Singleton), it).also { factory -> if (it.createdAtStart) it.eagerInstances.add(factory) }
        DefinitionExtensions.e(BeanDefinition(ScopeRegistry.ROOT_ID, GifPickerConfigurations::class, null, KeyDefinition.INSTANCE, BeanKind.Factory), it)
    }

    companion object {
        @JvmStatic
        fun capToHd(optimalVideoResolution: Resolutions.Resolution) = when {
            optimalVideoResolution in arrayOf(Resolutions.Resolution.FHD, Resolutions.Resolution.QHD, Resolutions.Resolution.UHD) -> Resolutions.Resolution.HD
            else -> optimalVideoResolution
        }
    }
}

/*
 * Builds a Koin module of editor bindings in the root scope, plus one resolution helper.
 * Factory-kind definitions are wrapped in FactoryInstanceFactory and indexed under their primary
 * type, so each lookup runs the definition again. Singleton-kind definitions are passed, with the
 * module, to BundlePlayerRestorer.attach. The factory that attach returns is queued for eager
 * creation when the module's created-at-start flag is set. The file-level suppressions and the
 * OptIn on the class let this code call module members and Koin internal API that are not public.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di

import app.background.DraftSaveOption
import app.di.editor.EmptyStateFactory
import app.di.editor.GestureServiceDefinition
import app.di.editor.TimelineStateFactory
import app.di5.BundlePlayerRestorer
import app.dispatch.Resolutions
import app.editor.EditorConfig
import app.editor2.ExtensionMode
import app.effects.pool.ScaleType
import app.effects.ui.StringListProvider
import app.giphy.GifPickerConfigurations
import app.pip.CameraConfig
import app.pip.Ticker
import app.pip.TimerSource
import app.welvefen.flow.ResultFinisher
import app.zenteto.ZenteToConfig
import crop.BitmapSource
import crop.ResourceBitmapSource
import editor4.ObjectEditorConfig
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.dsl.module

@OptIn(KoinInternalApi::class)
class EditorModule {
    // Singleton factories are also queued for eager creation when the module is created at start.
    val module = module {
        // The export's watermark image, from the app's resources.
        indexPrimaryType(FactoryInstanceFactory(BeanDefinition<BitmapSource>(ScopeRegistry.rootScopeQualifier, BitmapSource::class, null, { ResourceBitmapSource(get()) }, Kind.Factory)))
        // This Long is registered under a qualifier, so callers must ask for
        // "exportPreviewOffsetMs"; a plain request for Long does not match it.
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, Long::class, StringQualifier("exportPreviewOffsetMs"), ZeroLongDefinition, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        // This StringListProvider singleton and the one on the next line differ only by qualifier.
        // Without the qualifiers both would share one key, so callers must ask by name.
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, StringListProvider::class, StringQualifier("colorFilterOrderProvider"), GestureServiceDefinition, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, StringListProvider::class, StringQualifier("maskOrderProvider"), FilterDefinition, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        // Singleton kind, so every caller in the root scope gets the same ResultFinisher instance.
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, ResultFinisher::class, null, EmptyStateFactory, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        // The camera's timer durations.
        indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, TimerSource::class, null, TimelineStateFactory, Kind.Factory)))
        // Factory kind, so each request for DraftSaveOption builds a new instance instead of
        // sharing one.
        indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, DraftSaveOption::class, null, SaveByDefaultDefinition, Kind.Factory)))
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, ExtensionMode::class, null, NoneDefinition, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        // A ScaleType request reaches this binding only with the "editorVideoScaleType" qualifier.
        indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ScaleType::class, StringQualifier("editorVideoScaleType"), CenterInsideDefinition, Kind.Factory)))
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, EditorConfig::class, null, LutConfigDefinition, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, ObjectEditorConfig::class, null, ThrottleConfigDefinition, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, ZenteToConfig::class, null, PoolConfigDefinition, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, CameraConfig::class, null, EffectsConfigDefinition, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        BundlePlayerRestorer.attach(BeanDefinition(ScopeRegistry.rootScopeQualifier, Ticker::class, null, ImageCacheDefinition, Kind.Singleton), this).also { factory -> if (_createdAtStart) eagerInstances.add(factory) }
        indexPrimaryType(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, GifPickerConfigurations::class, null, KeyDefinition, Kind.Factory)))
    }

    companion object {
        /**
         * JvmStatic lets Java code call EditorModule.capToHd directly instead of going through
         * Companion.
         */
        @JvmStatic
        fun capToHd(optimalVideoResolution: Resolutions.Resolution) = when {
            // FHD, QHD and UHD each become HD, so UHD in gives HD out; any other value, HD
            // included, is returned unchanged.
            optimalVideoResolution in arrayOf(Resolutions.Resolution.FHD, Resolutions.Resolution.QHD, Resolutions.Resolution.UHD) -> Resolutions.Resolution.HD
            else -> optimalVideoResolution
        }
    }
}

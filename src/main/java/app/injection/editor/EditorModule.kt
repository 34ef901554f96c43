/*
 * Registers the editor's gallery, media, player and export bindings into a Koin module, each one
 * backed by a definition declared next to it. ItemSource, MediaStoreGallery, AlbumSource and
 * EffectsCache are singles shared by the container. MediaObserver, both PickerContract bindings
 * and VideoPlayer are factories, built anew on each request. The two PickerContract factories
 * share a type and are told apart only by their named qualifiers.
 */
package app.injection.editor

import animation3.AlbumSource
import animation3.ExportViewModel
import app.effects.ui.MediaStoreGallery
import app.gallery.ItemSource
import app.gallery.VideoPlayer
import app.gallery.resource.EffectsCache
import app.gallery.ui.GalleryPagerViewModel
import app.gallery.ui.GalleryViewModel
import app.media4.MediaObserver
import app.di.editor.PlayerServiceFactory
import app.ui2.PickerContract
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Applies its registrations to the Module passed in and builds no module of its own.
 */
internal object EditorModule : Function1<Module, Unit> {
    /**
     * Registering a binding does not create it; Koin builds each one when it is first resolved.
     * MediaObserver receives the resolving scope and the caller's parameters, and the cast to
     * MediaObserver throws if PlayerServiceFactory yields another type.
     */
    override fun invoke(module: Module) {
        // ItemSource
        module.single<ItemSource>(definition = VideoSourceDefinition)

        // MediaStoreGallery
        module.single<MediaStoreGallery>(definition = EditorRepositoryDefinition)

        // MediaStoreObserver: refreshes the media store gallery when the device's media change
        module.factory<MediaObserver> { params -> PlayerServiceFactory(this, params) as MediaObserver }

        // AlbumSource
        module.single<AlbumSource>(definition = ExportSessionDefinition)

        // GalleryPagerViewModel
        module.viewModel<GalleryPagerViewModel>(definition = AutoCutViewModelDefinition)

        // EffectsCache
        module.single<EffectsCache>(definition = EffectsCacheDefinition)

        // GalleryViewModel
        module.viewModel<GalleryViewModel>(definition = EffectsEditorDefinition)

        // GalleryFragmentContract
        module.factory<PickerContract<*, *>>(named("mediaDataProvider"), ImportConfigDefinition)

        // GalleryActivityContract
        module.factory<PickerContract<*, *>>(named("openFromGalleryMediaDataProvider"), DefaultImportConfigDefinition)

        // ExoVideoPlayer
        module.factory<VideoPlayer>(definition = FileStorageDefinition)

        // ExportViewModel
        module.viewModel<ExportViewModel>(definition = ExportViewModelDefinition)
    }
}

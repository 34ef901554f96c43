/*
 * Coroutine body that publishes an already-built album list to the pager view model's albums
 * LiveData. invoke makes a fresh instance through create, which copies the view model and list,
 * and then runs invokeSuspend with Unit. There is no suspension point, so the body returns Unit
 * once the value is set.
 */
package app.gallery.ui;

import app.gallery.resource.Album;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

@DebugMetadata(
  c = "com.fenriro.sdk.gallery.ui.GalleryPagerViewModel$prepareAlbums$1$1",
  f = "GalleryPagerViewModel.kt",
  l = {},
  m = "invokeSuspend"
)
public final class PrepareAlbumsSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<Album> $albums;
    public final GalleryPagerViewModel this$0;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PrepareAlbumsSuspend) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // MutableLiveData.setValue is only allowed on the main thread, so this body must be
        // dispatched there. Each observer of albums then receives this list.
        this.this$0.albums.setValue(this.$albums);
        return Unit.INSTANCE;
    }

    public PrepareAlbumsSuspend(GalleryPagerViewModel galleryPagerViewModel, List<Album> list, Continuation<? super PrepareAlbumsSuspend> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = galleryPagerViewModel;
        this.$albums = list;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PrepareAlbumsSuspend(this.this$0, this.$albums, (Continuation) continuation);
    }
}

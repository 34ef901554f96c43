/*
 * Coroutine body that stores a freshly loaded album list in the pager view model and makes sure an
 * album is selected. It hands loadedAlbums and the new list to replaceContents, then keeps any
 * existing selection, or else picks the list's first album. invoke runs a fresh instance built
 * through create with Unit, and the body returns without suspending.
 */
package app.gallery.ui;

import app.gallery.resource.Album;

import app.core.ext.CollectionExKtKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

@DebugMetadata(
  c = "com.fenriro.sdk.gallery.ui.GalleryPagerViewModel$prepareMediaData$1$1",
  f = "GalleryPagerViewModel.kt",
  l = {},
  m = "invokeSuspend"
)
public final class PrepareMediaDataSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<Album> $mediaItems;
    public final GalleryPagerViewModel this$0;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PrepareMediaDataSuspend) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // This runs before the selection step, so loadedAlbums has already been handed to
        // replaceContents when observers react to the new selection.
        CollectionExKtKt.replaceContents(this.this$0.loadedAlbums, this.$mediaItems);
        androidx.lifecycle.MutableLiveData<Album> albumData = this.this$0.selectedAlbum;
        Album current = albumData.getValue();
        // Keep the current selection, otherwise fall back to the first album
        if (current == null) {
            current = (Album) kotlin.collections.CollectionsKt.firstOrNull(this.$mediaItems);
        }
        // The value is set even when it is unchanged, so observers are notified again. With no
        // prior selection and an empty list, firstOrNull gives null and null is set. setValue
        // needs the main thread.
        albumData.setValue(current);
        return Unit.INSTANCE;
    }

    public PrepareMediaDataSuspend(GalleryPagerViewModel galleryPagerViewModel, List<Album> list, Continuation<? super PrepareMediaDataSuspend> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = galleryPagerViewModel;
        this.$mediaItems = list;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PrepareMediaDataSuspend(this.this$0, this.$mediaItems, (Continuation) continuation);
    }
}

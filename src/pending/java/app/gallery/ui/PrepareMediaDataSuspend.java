package app.gallery.ui;

import resource.Album;

import app.core.ext.CollectionExKt;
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
public final class PrepareMediaDataSuspend extends SuspendLambda implements Function2 {
    public final List<Album> $mediaItems;
    public final GalleryPagerViewModel this$0;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PrepareMediaDataSuspend) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        fi.c_2.o(obj);
        // loadedAlbums is refilled before the selection is resolved, so both reflect the same
        // load.
        CollectionExKt.replaceContents(this.this$0.loadedAlbums, this.$mediaItems);
        androidx.lifecycle.q0_2<Album> albumData = this.this$0.selectedAlbum;
        // Read the current selection before writing, so an existing choice survives a reload.
        Album current = albumData.d();
        // Keep the current selection, otherwise fall back to the first album
        if (current == null) {
            current = (Album) d10.y_2.V(this.$mediaItems);
        }
        albumData.l(current);
        return Unit.INSTANCE;
    }

    // The list is held by reference, so later changes made by the caller are visible here.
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

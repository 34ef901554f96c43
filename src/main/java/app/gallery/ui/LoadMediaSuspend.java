/*
 * Coroutine body that picks the media list to load from the view model's resourceRepository, based
 * on the filter's ordinal and the view mode's ordinal. invoke builds a fresh instance through
 * create and runs invokeSuspend with Unit. The body has no suspension points, so it returns its
 * list directly. Filter ordinal 0 gives favorites, 1 gives all items, 2 gives video and image
 * items, and any other ordinal passes the filter's own mediaTypes to toDisplayItems.
 */
package app.gallery.ui;

import app.media5.CaptureMode;
import app.background.EditorLaunchMode;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import kotlin.collections.CollectionsKt;

import java.util.Collection;

@DebugMetadata(
  c = "com.fenriro.sdk.gallery.ui.GalleryViewModel$loadMediaFromGallery$1$mediaList$1",
  f = "GalleryViewModel.kt",
  l = {},
  m = "invokeSuspend"
)
public final class LoadMediaSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaFilter $filter;
    public final EditorLaunchMode $viewMode;
    public final GalleryViewModel this$0;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call goes through create, so every run gets its own instance bound to the given
        // continuation.
        return ((LoadMediaSuspend) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Collection mediaTypes;
        // If the incoming result carries a failure, it is rethrown before the repository is
        // touched.
        kotlin.ResultKt.throwOnFailure(obj);
        int ordinal = this.$filter.ordinal();
        if (ordinal == 0) {
            Collection favorites = EmptyList.INSTANCE;
            // View mode ordinals 1 and 2 give an empty list, while 0 and 3 to 5 load favorites.
            // Any other ordinal throws NoWhenBranchMatchedException, so a new EditorLaunchMode constant
            // needs every switch here updated.
            switch (this.$viewMode.ordinal()) {
                case 0:
                case 3:
                case 4:
                case 5:
                    favorites = this.this$0.resourceRepository.getFavorites();
                    break;
                case 1:
                case 2:
                    favorites = EmptyList.INSTANCE;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return favorites;
        } else if (ordinal == 1) {
            Collection items = EmptyList.INSTANCE;
            // For filter ordinal 1, every view mode ordinal from 0 to 5 loads all items; any other
            // ordinal throws NoWhenBranchMatchedException.
            switch (this.$viewMode.ordinal()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    items = this.this$0.resourceRepository.getItems();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return items;
        } else if (ordinal != 2) {
            // Any filter ordinal other than 0, 1 or 2 uses that constant's own list of capture
            // modes.
            return this.this$0.resourceRepository.toDisplayItems(this.$filter.mediaTypes);
        } else {
            // View mode ordinals 0 and 3 to 5 build a fixed list of Video then Image. Ordinals 1
            // and 2 return an empty list at once without calling the repository.
            switch (this.$viewMode.ordinal()) {
                case 0:
                case 3:
                case 4:
                case 5:
                    mediaTypes = (Collection) CollectionsKt.listOf(new CaptureMode[]{CaptureMode.Video, CaptureMode.Image});
                    break;
                case 1:
                case 2:
                    return EmptyList.INSTANCE;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return this.this$0.resourceRepository.toDisplayItems(mediaTypes);
        }
    }

    public LoadMediaSuspend(MediaFilter mediaFilter, GalleryViewModel galleryViewModel, EditorLaunchMode galleryMode, Continuation<? super LoadMediaSuspend> continuation) {
        // The arity of 2 matches the two arguments that invoke takes, the scope and the
        // continuation.
        super(2, (Continuation) continuation);
        this.$filter = mediaFilter;
        this.this$0 = galleryViewModel;
        this.$viewMode = galleryMode;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Copies the captured filter, view model and view mode into the new instance.
        return (Continuation<Unit>) (Continuation) new LoadMediaSuspend(this.$filter, this.this$0, this.$viewMode, (Continuation) continuation);
    }
}

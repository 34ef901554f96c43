/*
 * Holds the gallery pager's screen state as LiveData fields (albums, the selected album, media
 * items and one-shot message events), along with the injected sources and a per-mode map of chosen
 * resources. The album list starts empty and the current album starts unset. The coroutine bodies
 * later fill them: PrepareAlbumsSuspend publishes albums, and PrepareMediaDataSuspend fills
 * loadedAlbums and picks a selection. createSelectionItems turns a resource list into numbered
 * selection entries.
 */
package app.gallery.ui;

import app.ui2.SingleEvent;
import app.core.TimedFilter;
import app.gallery.ItemSource;
import app.background.EditorLaunchMode;
import app.effects.ui.MediaSourceResolver;
import app.gallery.resource.Album;
import app.gallery.resource.GalleryResource;
import animation3.AlbumSource;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class GalleryPagerViewModel extends ViewModel {

	public boolean showAll;
	public final ItemSource mediaSource;
	public final AlbumSource albumSource;
	public final MediaSourceResolver mediaSourceResolver;
	public final TimedFilter timedFilter;
	public final boolean enabled;
	public final MutableLiveData<List<Album>> albums;
	public final MutableLiveData<Album> selectedAlbum;
	public final MutableLiveData<Album> selectedAlbumView;
	public final LinkedHashMap<EditorLaunchMode, List<GalleryResource>> selectedItemsSet;
	public final ArrayList<GalleryResource> pendingItems;
	public final MutableLiveData<List<SelectedGalleryResource>> mediaItems;
	public final MutableLiveData<SingleEvent<Integer>> messageEvent;
	public int maxItems;
	public EditorLaunchMode showAllKey;
	public final ArrayList<Album> loadedAlbums;

	public GalleryPagerViewModel(ItemSource mediaSource, AlbumSource albumSource, MediaSourceResolver mediaSourceResolver, TimedFilter timedFilter, boolean enabled) {
		this.mediaSource = mediaSource;
		this.albumSource = albumSource;
		this.mediaSourceResolver = mediaSourceResolver;
		this.timedFilter = timedFilter;
		this.enabled = enabled;
		// Starts as an empty list rather than null, so getValue returns a list before any albums
		// load.
		this.albums = new MutableLiveData<>(EmptyList.INSTANCE);
		this.selectedAlbum = new MutableLiveData<>();
		// This is the same MutableLiveData object as selectedAlbum, not a copy, so a value set on
		// either reaches observers of both.
		this.selectedAlbumView = this.selectedAlbum;
		// A LinkedHashMap keeps launch modes in the order they were first put.
		this.selectedItemsSet = new LinkedHashMap<>();
		this.pendingItems = new ArrayList<>();
		this.mediaItems = new MutableLiveData<>();
		this.messageEvent = new MutableLiveData<>();
		// Starts at Integer.MAX_VALUE, the largest int value.
		this.maxItems = Integer.MAX_VALUE;
		this.showAllKey = EditorLaunchMode.NORMAL;
		this.loadedAlbums = new ArrayList<>();
	}

	// Wraps each resource together with its 1-based position
	public static ArrayList<SelectedGalleryResource> createSelectionItems(List<GalleryResource> resources) {
		// Presizes to the input's size when it is a Collection, otherwise to 10.
		ArrayList<SelectedGalleryResource> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(resources, 10));
		Iterator iterator = resources.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			int position = index + 1;
			// index turns negative only after more than Integer.MAX_VALUE elements, and then
			// throwIndexOverflow throws. For example, [a, b, c] gives (a, 1), (b, 2), (c, 3), and
			// an empty input gives an empty list.
			if (index >= 0) {
				GalleryResource galleryResource = (GalleryResource) next;
				result.add(new SelectedGalleryResource(galleryResource, position));
				index = position;
			} else {
				CollectionsKt.throwIndexOverflow();
				throw null;
			}
		}
		return result;
	}
}

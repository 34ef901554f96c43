package app.gallery.ui;

import app.ui2.SingleEvent;
import app.core.TimedFilter;
import app.gallery.ItemSource;
import mode.GalleryMode;
import app.effects.ui.MediaSourceResolver;
import resource.Album;
import resource.GalleryResource;
import animation3.AlbumSource;

import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class GalleryPagerViewModel extends androidx.lifecycle.l1_2 {

	public boolean initialized;
	public final ItemSource mediaSource;
	public final AlbumSource albumSource;
	public final MediaSourceResolver mediaSourceResolver;
	public final TimedFilter timedFilter;
	public final boolean enabled;
	public final androidx.lifecycle.q0_2<List<Album>> albums;
	public final androidx.lifecycle.q0_2<Album> selectedAlbum;
	public final androidx.lifecycle.q0_2 selectedAlbumData;
	public final LinkedHashMap itemMap;
	public final ArrayList itemList;
	public final androidx.lifecycle.q0_2<List<SelectedGalleryResource>> selectedItems;
	public final androidx.lifecycle.q0_2<SingleEvent<Integer>> pageEvent;
	public int limit;
	public GalleryMode mode;
	/**
	 * Filled by PrepareMediaDataSuspend with the albums of the latest load.
	 */
	public final ArrayList loadedAlbums;

	public GalleryPagerViewModel(ItemSource mediaSource, AlbumSource albumSource, MediaSourceResolver mediaSourceResolver, TimedFilter timedFilter, boolean enabled) {
		this.mediaSource = mediaSource;
		this.albumSource = albumSource;
		this.mediaSourceResolver = mediaSourceResolver;
		this.timedFilter = timedFilter;
		this.enabled = enabled;
		// albums starts as an empty list; selectedAlbum gets no initial argument.
		this.albums = new androidx.lifecycle.q0_2<>(EmptyList.INSTANCE);
		this.selectedAlbum = new androidx.lifecycle.q0_2<>();
		// Same object as selectedAlbum, so both names refer to one holder.
		this.selectedAlbumData = this.selectedAlbum;
		this.itemMap = new LinkedHashMap();
		this.itemList = new ArrayList();
		this.selectedItems = new androidx.lifecycle.q0_2<>();
		this.pageEvent = new androidx.lifecycle.q0_2<>();
		// Integer.MAX_VALUE means there is effectively no cap until a limit is set.
		this.limit = Integer.MAX_VALUE;
		this.mode = GalleryMode.NORMAL;
		this.loadedAlbums = new ArrayList();
	}

	// Wraps each resource together with its 1-based position
	public static ArrayList toSelectedItems(ArrayList resources) {
		// Capacity comes from the input size, with 10 as the default.
		ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(resources, 10));
		Iterator iterator = resources.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			// Positions are 1-based. For example, the third resource gets position 3.
			int position = index + 1;
			// index goes negative only if it overflows int, and that path throws.
			if (index >= 0) {
				GalleryResource galleryResource = (GalleryResource) next;
				result.add(new SelectedGalleryResource(galleryResource, position));
				index = position;
			} else {
				w3_2.t();
				throw null;
			}
		}
		return result;
	}
}

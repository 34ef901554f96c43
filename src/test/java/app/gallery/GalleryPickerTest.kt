/*
 * Runs the gallery picker end to end against a content provider that serves three fixed MediaStore
 * rows. The editor's Koin graph, with editorServices loaded on top, supplies validators, a
 * formatter and an image loader. A PickerContract taken from the graph opens the gallery.
 * HostActivity records what the gallery hands back through SelectionListener. Because loading is
 * asynchronous, tests idle the main looper in a loop before tapping thumbnails and the next
 * button. Further tests cover the editor's back-stack flow without storage permission, the
 * long-press preview, the picture-in-picture photo list, and the null result when every medium
 * fails validation.
 */
package app.gallery

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import animation3.PreviewFragment
import app.background.EditorLaunchMode
import app.background.ImageLoader
import app.background.Params
import app.background.VibrationEffectPlayer
import app.core.TimedFilter
import app.di6.MediaDataProviderDefault
import app.editor.stickers.StickerImageCallback
import app.effects.ui.FileValidatorFactory
import app.effects.ui.MediaSourceResolver
import app.effects.ui.SelectionListener
import app.effects.ui.TimeFormatter
import app.effects.ui.TrackFileStatus
import app.gallery.ui.GalleryFragment
import app.gallery.ui.GalleryPagerFragment
import app.media5.CaptureMode
import app.ui2.PickerContract
import app.view.IconLoader
import com.misavia.learning.R
import editor.EditorInitializer
import gallery.ExportWorker
import java.lang.ref.WeakReference
import java.time.Duration
import java.util.ArrayList
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalleryPickerTest {

    /** The device's media: two videos and an image, each in its own album. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * DATE_ADDED falls 300, 200, 100, so the newest-first query yields 11, 12, 13. Video 11 is
         * the newest item, and the Camera album holds 11 and 13.
         */
        private val rows = listOf(
            row(11, FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", "Camera", 300),
            row(12, FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", "Screenshots", 200),
            row(13, FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", "Camera", 100),
        )

        /**
         * Every row has the same keys in the same order, so the first row's keys can serve as the
         * full column list.
         */
        private fun row(id: Long, type: Int, mime: String, bucket: String, date: Long) = mapOf(
            FileColumns._ID to id, FileColumns.MEDIA_TYPE to type, FileColumns.MIME_TYPE to mime,
            FileColumns.BUCKET_DISPLAY_NAME to bucket, FileColumns.DATE_ADDED to date,
            FileColumns.DISPLAY_NAME to "$id", FileColumns.TITLE to "$id", FileColumns.WIDTH to 1080,
            FileColumns.HEIGHT to 1920, FileColumns.ORIENTATION to 0, FileColumns.DURATION to 5000,
        )

        /**
         * The media type comes from the URI path. For any other path the row is compared with its
         * own type, so every type matches. A numeric last segment keeps only that id:
         * ".../video/media/13" gives row 13, while ".../images/media" (segment "media") gives
         * every image, i.e. row 12.
         */
        private fun matching(uri: Uri) = rows.filter {
            val path = uri.path!!
            val type = when {
                "/images/" in path -> FileColumns.MEDIA_TYPE_IMAGE
                "/video/" in path -> FileColumns.MEDIA_TYPE_VIDEO
                else -> it[FileColumns.MEDIA_TYPE]
            }
            it[FileColumns.MEDIA_TYPE] == type &&
                (uri.lastPathSegment!!.toLongOrNull()?.let { id -> it[FileColumns._ID] == id } ?: true)
        }

        /**
         * Selection, arguments and sort order are ignored. Rows always come newest first, and a
         * requested column that a row lacks is filled with null.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // With no projection, every column is returned.
            val columns = projection ?: rows.first().keys.toTypedArray()
            return MatrixCursor(columns).apply {
                matching(uri).sortedByDescending { it[FileColumns.DATE_ADDED] as Long }
                    .forEach { row -> addRow(columns.map { row[it] }) }
            }
        }

        /**
         * Takes the MIME type of the first matching row in list order, not by date, and gives null
         * when nothing matches.
         */
        override fun getType(uri: Uri) = matching(uri).firstOrNull()?.get(FileColumns.MIME_TYPE) as String?
        override fun onCreate() = true
        /**
         * The provider accepts no writes: insert returns no URI, and delete and update change 0
         * rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The video creation screen's part: a fragment container, and it hears the picked media. */
    class HostActivity : FragmentActivity(), SelectionListener {
        /**
         * Each selection is appended as a mode paired with a copy of the items, so later changes
         * to the gallery's list do not alter what was recorded.
         */
        val picked = ArrayList<Pair<EditorLaunchMode, List<Uri>>>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme has to be set before super.onCreate, so the fragments' views inflate with
            // the app's attributes.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            // Both contracts put their fragments in this container id, and the back-stack test
            // checks for exactly this id.
            setContentView(FrameLayout(this).apply { id = R.id.welveFenFragmentContainer })
        }

        override fun onItemsSelected(mode: EditorLaunchMode, items: List<Uri>) {
            picked += mode to items.toList()
        }
    }

    /** What the editor's modules give the gallery beside its own (validators, thumbnails). */
    private val editorServices = module {
        // One validator passes every file, and it serves both images and videos, which is why
        // shows() can require VALID_FILE on every item.
        val valid = FileValidatorFactory { TrackFileStatus.VALID_FILE }
        single(named("minVideoSourceDuration")) { 1000L }
        single(named("imageDataValidator")) { valid }
        single(named("videoDataValidator")) { valid }
        single { MediaSourceResolver(androidContext(), valid, valid) }
        factory(named("autoCutConfigured")) { false }
        // The filter keeps every item and reports timestamp 0.
        single<TimedFilter> { object : TimedFilter {
            override fun getTimestamp() = 0L
            override fun filterItems(index: Int, tracks: ArrayList<*>?) = true
        } }
        // Vibration is a no-op here.
        single { VibrationEffectPlayer { } }
        single<TimeFormatter>(named("galleryDurationFormatter")) { object : TimeFormatter {
            /**
             * Durations show as whole seconds, so the rows' 5000 ms appear as "5s".
             */
            override fun formatDuration(milliseconds: Long, locale: Locale) = "${milliseconds / 1000}s"
        } }
        // No image is decoded: callback loads fail at once through onError, other loads do
        // nothing, and loadBitmap returns an empty 1×1 bitmap.
        factory<ImageLoader> { object : ImageLoader {
            override fun loadWithCallbacks(view: ImageView?, url: Uri?, width: Int?, height: Int?, fadeIn: Boolean, placeholderRes: Int, centerCrop: Boolean, onSuccess: (Drawable) -> Unit, onError: () -> Unit) = onError()
            override fun loadWithSize(view: ImageView?, url: Uri?, width: Int?, height: Int?, centerCrop: Boolean, loadingRes: Int, fadeIn: Boolean, errorRes: Int) = Unit
            override fun loadInto(view: ImageView?, uri: Uri?, centerCenter: Boolean, errorRes: Int, size: Int) = Unit
            override fun loadWithOptions(view: ImageView?, uri: Uri?, callback: StickerImageCallback?) = Unit
            override fun loadBitmap(flag: Boolean, uri: Uri?): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } }
    }

    @After
    fun tearDown() {
        // Stopping Koin after each test lets the next one call startKoin again.
        stopKoin()
    }

    /**
     * Tries up to 500 rounds of idling the main looper followed by a 10 ms real sleep, about 5 s
     * in all. The sleep lets work on other threads post its results to the looper before the next
     * round.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("the gallery did not get there")
    }

    /**
     * ViewPager2's fragment adapter tags each page "f" plus its item id, which defaults to the
     * position. The result is null until that page has been created.
     */
    private fun GalleryPagerFragment.page(index: Int) =
        childFragmentManager.findFragmentByTag("f$index") as GalleryFragment?

    private fun GalleryFragment.tapShown(uri: Uri) {
        // The thumbnail's position is found by URI in the adapter's current list. The view holder
        // must already be laid out, or the !! fails.
        val list = view!!.findViewById<RecyclerView>(R.id.galleryRecyclerView)!!
        val position = galleryAdapter.currentList.indexOfFirst { it.sourceUri == uri }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Holds only once the view exists, the URIs match in exactly the given order, and every item
     * validated as VALID_FILE.
     */
    private fun GalleryFragment.shows(vararg uris: Uri) = view != null &&
        galleryAdapter.currentList.map { it.sourceUri } == uris.toList() &&
        galleryAdapter.currentList.all { it.validationResult == TrackFileStatus.VALID_FILE }

    @Test
    fun videosAndImagesFromTheMediaStoreArePickedAndReturned() {
        val app = RuntimeEnvironment.getApplication()
        // Registering under MediaStore.AUTHORITY routes the resolver's media queries to the
        // provider above.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // With the storage permissions granted, the gallery loads media instead of popping itself,
        // as it does in the back-stack test.
        shadowOf(app).grantPermissions(*IconLoader.STORAGE_PERMISSIONS)
        // The editor graph has to start before editorServices are loaded into it.
        startKoin(EditorInitializer(app))
        loadKoinModules(editorServices)
        // setup() takes the activity through create, start and resume, so the container exists
        // before the contract needs it.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // The video creation screen asks for videos and images, at most three, as JavaScript does.
        @Suppress("UNCHECKED_CAST")
        val contract = GlobalContext.get().get<PickerContract<*, *>>(named("openFromGalleryMediaDataProvider"))
            as PickerContract<List<Uri>, FragmentActivity>
        val request = Params(EditorLaunchMode.NORMAL, listOf(CaptureMode.Video, CaptureMode.Image), 3, 1, emptyList(), false)
        // The cast fails unless the contract asks for UI and gives an intent to handle.
        val result = contract.start(app, request.toBundle()) as PickerContract.PickResult.RequestUi
        // Handling the intent against the activity is what opens the gallery pager in its
        // container.
        contract.handleResult(WeakReference(activity), result.intent) { }
        lateinit var pager: GalleryPagerFragment
        // The pager is looked up on every round because it appears only after the looper has run.
        // The video page lists 11 before 13 because 11 is newer.
        idleUntil {
            pager = activity.supportFragmentManager.findFragmentByTag("GalleryContainer") as GalleryPagerFragment
            pager.page(0)?.shows(ContentUris.withAppendedId(videos, 11), ContentUris.withAppendedId(videos, 13)) == true
        }
        // The albums come by bucket, the one of all media first with every item.
        assertEquals(listOf("All media" to 3, "Camera" to 2, "Screenshots" to 1),
            pager.viewModel.loadedAlbums.map { it.title to it.itemsCount })

        // The newest video, then the image on the photos tab.
        pager.page(0)!!.tapShown(ContentUris.withAppendedId(videos, 11))
        // Page 1 is the photos tab, which lists only image 12.
        pager.binding.galleryViewPager.currentItem = 1
        idleUntil { pager.page(1)?.shows(ContentUris.withAppendedId(images, 12)) == true }
        pager.page(1)!!.tapShown(ContentUris.withAppendedId(images, 12))
        // Idling here lets the second tap be processed before the next button reads the selection.
        shadowOf(Looper.getMainLooper()).idle()
        // Next hands the selection to HostActivity in tap order: the video, then the image.
        pager.binding.galleryNextButtonView.performClick()

        assertEquals(
            listOf(EditorLaunchMode.NORMAL to listOf(ContentUris.withAppendedId(videos, 11), ContentUris.withAppendedId(images, 12))),
            activity.picked
        )
    }

    @Test
    fun inTheEditorTheGalleryOpensOverTheScreenOnTheBackStackAndLeavesItWithoutStoragePermission() {
        val app = RuntimeEnvironment.getApplication()
        startKoin(EditorInitializer(app))
        loadKoinModules(editorServices)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val screen = Fragment()
        // commitNow attaches the screen synchronously, so it is resumed before the contract opens
        // anything from it.
        activity.supportFragmentManager.beginTransaction().add(R.id.welveFenFragmentContainer, screen).commitNow()

        // The editor's contract, with the parameters its timeline asks it with, opens the gallery
        // from the screen through the flow's navigator: in the screen's container, on the back stack.
        @Suppress("UNCHECKED_CAST")
        val contract = GlobalContext.get().get<PickerContract<*, *>>(named("mediaDataProvider"), MediaDataProviderDefault)
            as PickerContract<List<Uri>, Fragment>
        val request = Params(EditorLaunchMode.NORMAL, listOf(CaptureMode.Video), 3, 1, emptyList(), false)
        // No content provider and no permission are set up here, so the gallery can load nothing.
        val result = contract.start(app, request.toBundle()) as PickerContract.PickResult.RequestUi
        val shown = ArrayList<List<Any?>>()
        // The recorded facts are: the tag, whether the fragment sits in the screen's container,
        // the back-stack size, and the first entry's name. Passing false leaves child fragments
        // unrecorded, and only fragments resumed after registration are seen.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // getBackStackEntryAt(0) would throw on an empty stack, so every fragment recorded
                // here was resumed with an entry on the stack.
                shown += listOf(f.tag, f.id == R.id.welveFenFragmentContainer, fm.backStackEntryCount, fm.getBackStackEntryAt(0).name)
            }
        }, false)
        contract.handleResult(WeakReference(screen), result.intent) { }
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one fragment resumed, the gallery: tagged and named "GalleryContainer", in the
        // screen's container, with one back-stack entry.
        assertEquals(listOf(listOf("GalleryContainer", true, 1, "GalleryContainer")), shown)

        // Without the storage permission the gallery pops itself and the screen is left.
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        // After the pop, only the screen is left in the activity's manager.
        assertEquals(listOf(screen), activity.supportFragmentManager.fragments)
    }

    @Test
    fun aLongPressedThumbOpensItsPreviewWhoseButtonSelectsIt() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(*IconLoader.STORAGE_PERMISSIONS)
        startKoin(EditorInitializer(app))
        loadKoinModules(editorServices)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val contract = GlobalContext.get().get<PickerContract<*, *>>(named("openFromGalleryMediaDataProvider"))
            as PickerContract<List<Uri>, FragmentActivity>
        val request = Params(EditorLaunchMode.NORMAL, listOf(CaptureMode.Video, CaptureMode.Image), 3, 1, emptyList(), false)
        val result = contract.start(app, request.toBundle()) as PickerContract.PickResult.RequestUi
        contract.handleResult(WeakReference(activity), result.intent) { }
        val image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 12)
        lateinit var pager: GalleryPagerFragment
        // Only the first page has to exist before the test switches to the photos tab.
        idleUntil {
            pager = activity.supportFragmentManager.findFragmentByTag("GalleryContainer") as GalleryPagerFragment
            pager.page(0) != null
        }
        pager.binding.galleryViewPager.currentItem = 1
        idleUntil { pager.page(1)?.shows(image) == true }

        // A long press on the image's thumb opens its full-screen preview, the image not chosen yet.
        pager.page(1)!!.view!!.findViewById<RecyclerView>(R.id.galleryRecyclerView)!!
            .findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        lateinit var preview: PreviewFragment
        // clockUntil is used here rather than idleUntil because the preview's appearance and
        // removal depend on the looper's clock moving forward.
        clockUntil {
            val shown = activity.supportFragmentManager.findFragmentByTag("PreviewFragment") as PreviewFragment?
            shown?.view != null && shown.also { preview = it } != null
        }
        // The preview is opened for the image with isSelected false.
        assertEquals(image to false, preview.args.uri to preview.args.isSelected)

        // Its button chooses the image and the preview goes; the gallery hands the image on.
        preview.requireView().findViewById<View>(R.id.previewActionBtn)!!.performClick()
        // The button has to close the preview before next is pressed.
        clockUntil { activity.supportFragmentManager.findFragmentByTag("PreviewFragment") == null }
        pager.binding.galleryNextButtonView.performClick()
        // The image comes through the preview alone, since no thumbnail tap selected it.
        assertEquals(listOf(EditorLaunchMode.NORMAL to listOf(image)), activity.picked)
    }

    // The picture-in-picture picker lists the device's photos through the same source.
    @Test
    fun theMediaStoresPhotosAreListedForThePictureInPicture() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        startKoin(EditorInitializer(RuntimeEnvironment.getApplication()))
        loadKoinModules(editorServices)

        // Asking with only the image capture mode returns just row 12 from the provider.
        val photos = GlobalContext.get().get<ExportWorker>().listResources(listOf(CaptureMode.Image))

        assertEquals(listOf(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 12)), photos.map { it.uri })
    }

    // The camera's gallery button shows the newest medium that passes the check; where none passes, none.
    @Test
    fun noLastGalleryUriWhereNoMediumPassesTheCheck() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // Every file is judged broken, so no row can be returned.
        val broken = FileValidatorFactory { TrackFileStatus.BROKEN_FILE }

        // With all three rows rejected, getUri gives null.
        assertNull(MediaStoreDataSource(app, 1000, MediaSourceResolver(app, broken, broken)).getUri())
    }

    /** Runs the main looper's clock on until [done] holds (30 s at most). */
    private fun clockUntil(done: () -> Boolean) {
        // The limit is real wall time, while each step below advances only the looper's own clock.
        val deadline = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < deadline) {
            // idleFor moves the paused looper's clock forward 10 ms and runs every task due by
            // then, so delayed posts run without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
        }
        throw AssertionError("the preview did not get there")
    }
}

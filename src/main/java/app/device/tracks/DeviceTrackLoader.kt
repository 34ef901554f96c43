/*
 * Loads audio tracks for the device from two places, the MediaStore audio table and a project
 * audio directory walked on disk, then merges them so that MediaStore entries win on duplicate
 * URIs, and caches the result. fetchTracksPage rebuilds the cache only while reloadNeeded is true;
 * otherwise it just filters the cached list by a title prefix. attachListener registers a content
 * observer and a file observer that feed reloadNeeded, and clearCache unregisters and stops them,
 * so the two are meant to be called in pairs. Any failure during a fetch is logged and returned as
 * DataResult.Failure instead of being thrown.
 */
package app.device.tracks

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.FileObserver
import android.provider.MediaStore
import android.util.Log
import app.audio.DurationTrackData
import app.audio.TallarelTrackSource
import app.audio.TrackCategory
import app.audio.TrackSource
import app.garnerex.state.DataResult
import app.dispatch.MediaType2
import app.effects.ui.AudioFileRepository
import logging.LoggerHolder
import app.effects.ui.FileChangeObserver
import app.effects.ui.PathFileObserver
import app.effects.ui.SortOrder
import app.media5.MediaDurationReader
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.UUID

class DeviceTrackLoader(
    private val context: Context,
    private val storage: AudioFileRepository,
    private val durationReader: MediaDurationReader,
) : TallarelTrackSource {

    /**
     * Tried first. If the query with it throws, normalProjection is tried without AUTHOR, and then
     * shortProjection, which also drops ALBUM.
     */
    @SuppressLint("InlinedApi")
    private val maxProjection = arrayOf(
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATE_ADDED,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.AUTHOR,
        MediaStore.Audio.Media.ARTIST,
    )
    private val normalProjection = arrayOf(
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATE_ADDED,
        MediaStore.Audio.Media.ALBUM,
    )
    private val shortProjection = arrayOf(
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATE_ADDED,
    )
    /**
     * Cached results: MediaStore rows, files from the audio directory, and their merge with
     * duplicate URIs removed. Only uniqueTracks is handed to callers.
     */
    private var deviceTracks: List<DurationTrackData> = listOf()
    private var audioDirTracks: List<DurationTrackData> = listOf()
    private var uniqueTracks: List<DurationTrackData> = listOf()

    private var contentObserver: DeviceTrackObserver? = null
    private var fileObserver: FileObserver? = null
    /**
     * Starts true so the first fetch loads. The file callback sets it again, and fetchTracksPage
     * clears it only after a complete rebuild, so a rebuild that throws is retried on the next
     * call.
     */
    @JvmField
    internal var reloadNeeded = true

    /**
     * Undoes attachListener. The cached lists and reloadNeeded are left as they are, so later
     * fetches still serve the cached tracks.
     */
    override fun clearCache() {
        contentObserver?.run {
            context.contentResolver.unregisterContentObserver(this)
        }
        contentObserver = null
        fileObserver?.stopWatching()
        fileObserver = null
    }

    /**
     * Returns the cached tracks whose title starts with layoutNumber, ignoring case, after first
     * rebuilding the cache when reloadNeeded is set. For example, the prefix "ro" keeps both
     * "Rock.mp3" and "rondo".
     */
    @Suppress("TooGenericExceptionCaught") // Exceptions mustn't cause crash
    override suspend fun fetchTracksPage(
        category: TrackCategory,
        sortOrder: SortOrder,
        layoutNumber: String,
        offset: Int,
    ) = try {
        if(reloadNeeded) {
            // Walks the audio directory recursively. A file whose duration cannot be read
            // (IllegalArgumentException or IOException) is logged and dropped, so it does not fail
            // the whole load.
            audioDirTracks = withContext(Dispatchers.IO) {
                val storage = storage.createProjectFiles(null).outputFile
                storage.walk().filter {
                    MediaType2.fromFilePath(it.name) == MediaType2.AUDIO
                }.mapNotNull {
                    try {
                        // Audio-directory titles drop the extension, while MediaStore titles below
                        // keep DISPLAY_NAME as is, e.g. "song" versus "song.mp3"; this matters for
                        // the prefix filter.
                        DurationTrackData(
                            id = UUID.randomUUID(),
                            title = it.nameWithoutExtension,
                            uri = Uri.fromFile(it),
                            durationMs = durationReader.getPathDurationMillis(it.path),
                            source = TrackSource.LOCAL,
                            subtitle = null
                        )
                    } catch (e: IllegalArgumentException) {
                        Log.w("LocalGarneRexDevice", "Cannot extract duration", e)
                        LoggerHolder.logger?.log("LocalGarneRexDevice", "Cannot extract duration")
                        null
                    } catch (e: IOException) {
                        Log.w("LocalGarneRexDevice", "Cannot extract duration", e)
                        LoggerHolder.logger?.log("LocalGarneRexDevice", "Cannot extract duration")
                        null
                    }
                }.toList()
            }
            // Queries only rows flagged as music and falls back through three projections. An
            // exception from the last query escapes to the outer catch, and the fetch then returns
            // Failure.
            deviceTracks = withContext(Dispatchers.IO) {
                val contentResolver = context.contentResolver
                val cursor: Cursor? = try {
                    contentResolver.query(
                        /* uri = */ AUDIO_URI,
                        /* projection = */ maxProjection,
                        /* selection = */ MediaStore.Audio.Media.IS_MUSIC + " != 0",
                        /* selectionArgs = */ null,
                        /* sortOrder = */ buildSortOrder(sortOrder)
                    )
                } catch (t: Throwable) {
                    Log.w("LocalGarneRexDevice", "Cannot obtain tracks with MAX projection: fallback to NORMAL", null)
                    LoggerHolder.logger?.log("LocalGarneRexDevice", "Cannot obtain tracks with MAX projection: fallback to NORMAL")
                    try {
                        contentResolver.query(
                            /* uri = */ AUDIO_URI,
                            /* projection = */ normalProjection,
                            /* selection = */ MediaStore.Audio.Media.IS_MUSIC + " != 0",
                            /* selectionArgs = */ null,
                            /* sortOrder = */ buildSortOrder(sortOrder)
                        )
                    } catch (t: Throwable) {
                        Log.w("LocalGarneRexDevice", "Cannot obtain tracks with NORMAL projection: fallback to SHORT", null)
                        LoggerHolder.logger?.log("LocalGarneRexDevice", "Cannot obtain tracks with NORMAL projection: fallback to SHORT")
                        contentResolver.query(
                            /* uri = */ AUDIO_URI,
                            /* projection = */ shortProjection,
                            /* selection = */ MediaStore.Audio.Media.IS_MUSIC + " != 0",
                            /* selectionArgs = */ null,
                            /* sortOrder = */ buildSortOrder(sortOrder)
                        )
                    }
                }
                // A null cursor from the provider yields no MediaStore tracks instead of an error.
                if (cursor == null) {
                    listOf()
                } else {
                    // The sequence is lazy and yields the same cursor, advanced one row per step,
                    // so toList must read every row before cursor.close() below.
                    val tracks = generateSequence {
                        if (cursor.moveToNext()) cursor else null
                    }.mapNotNull {
                        val URI = Uri.fromFile(File(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))))
                        val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
                        // Ids are random, so the same track gets a new id on every rebuild.
                        val uuid = UUID.randomUUID()
                        val title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                        // Subtitle falls back from artist to album to author
                        val subtitle = try {
                            // Worked examples: artist null and album "Live" gives "Live"; artist
                            // and album empty with author "X" gives "X". With the short
                            // projection, ALBUM and AUTHOR are missing, so getColumnIndex returns
                            // -1. Any exception from reading such a column lands in the catch,
                            // which leaves the subtitle empty.
                            var idx = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
                            var result = run {
                                if (cursor.isNull(idx)) {
                                    null
                                } else {
                                    cursor.getString(idx)
                                }
                            }
                            if (result.isNullOrEmpty()) {
                                idx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
                                result = run {
                                    if (cursor.isNull(idx)) {
                                        null
                                    } else {
                                        cursor.getString(idx)
                                    }
                                }
                            }
                            if (result.isNullOrEmpty()) {
                                idx = cursor.getColumnIndex(MediaStore.Audio.Media.AUTHOR)
                                result = run {
                                    if (cursor.isNull(idx)) {
                                        null
                                    } else {
                                        cursor.getString(idx)
                                    }
                                }
                            }
                            result
                        } catch (e: Throwable) {
                            // A failure at any step skips the remaining fallbacks. Together with
                            // the elvis operator below, the subtitle then becomes an empty string
                            // rather than null.
                            Log.w("LocalGarneRexDevice", "Cannot extract subtitle", null)
                            LoggerHolder.logger?.log("LocalGarneRexDevice", "Cannot extract subtitle")
                            null
                        } ?: ""
                        DurationTrackData(
                            id = uuid,
                            title = title,
                            uri = URI,
                            durationMs = duration,
                            source = TrackSource.LOCAL,
                            subtitle = subtitle,
                        )
                    }.toList()
                    cursor.close()
                    tracks
                }
            }

            // MediaStore tracks come first, so when a file appears in both sources the MediaStore
            // entry, with its subtitle, is the one kept. HashSet.add returns false for a URI
            // already seen, e.g. [a, b] + [b, c] gives [a, b, c].
            val allTracks = deviceTracks + audioDirTracks
            val already = HashSet<Uri>()
            uniqueTracks = allTracks.filter { track ->
                already.add(track.uri)
            }
            // Set only after both lists and the merge have succeeded.
            reloadNeeded = false
        }
        DataResult.Data(uniqueTracks.filter {
            it.title.startsWith(layoutNumber, ignoreCase = true)
        })
    } catch (t: Throwable) {
        Log.w("LocalGarneRexDevice", "Cannot load tracks", t)
        LoggerHolder.logger?.log("LocalGarneRexDevice", "Cannot load tracks")
        DataResult.Failure(TrackLoadingException.Unknown(0))
    }

    @SuppressLint("InlinedApi")
    override fun attachListener(playbackStopCheck: () -> Boolean) {
        // The observer receives this loader. Both observers are stored in fields so that
        // clearCache can remove them.
        val deviceObserver = DeviceTrackObserver(playbackStopCheck, this)
        context.contentResolver.registerContentObserver(AUDIO_URI, true, deviceObserver)

        val audioDir = storage.createProjectFiles(null).outputFile
        // Event type and path are ignored. A change marks the cache stale only when
        // playbackStopCheck returns true, so changes seen while it returns false do not cause a
        // reload.
        val onFileChanged = { _: Int, _: String ->
            if(playbackStopCheck.invoke()) {
                reloadNeeded = true
            }
        }
        // The File-based observer is used from Android Q on; older levels use the deprecated
        // path-based one.
        val fileObserver = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileChangeObserver(audioDir, onFileChanged)
        } else {
            @Suppress("DEPRECATION")
            PathFileObserver(audioDir.absolutePath, onFileChanged)
        }
        fileObserver.startWatching()
        this.contentObserver = deviceObserver
        this.fileObserver = fileObserver
    }

    /**
     * Always throws, so callers must use fetchTracksPage for this source.
     */
    override suspend fun fetchTracks(category: TrackCategory, regexPattern: String) = throw UnsupportedOperationException("${DeviceTrackLoader::class.java.name} has no categories")

    override val isAvailable: Boolean get() = false

    private companion object {
        val AUDIO_URI: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

        /**
         * Returns null for SortOrder.NONE, which lets the provider use its default order.
         * Otherwise it orders by DATE_ADDED followed by the string form of sortOrder.
         */
        fun buildSortOrder(sortOrder: SortOrder): String? {
            return if (sortOrder != SortOrder.NONE) "${MediaStore.Audio.Media.DATE_ADDED} $sortOrder" else null
        }
    }
}

/*
 * Connects the React Native side to native Android features: a reCAPTCHA client and its tokens,
 * picking a music track for a separate music-library activity, launching the video editor activity
 * at several entry points, and listing saved drafts. Most bridge calls store their promise in
 * currentPromise, which is later resolved either inside a blocking coroutine or from
 * onActivityResult when the editor finishes. initCaptcha must succeed before getCaptchaToken,
 * because the client field is set only there. openVideoEditor and openVideoEditorWithDraft create
 * the wake lock before any start function acquires it, and an editor result with EDITOR_RESULT_ID
 * calls deactivateKeepScreen. reactMap and convertJsonToMap turn Kotlin values into bridge maps
 * for promise results.
 */
package com.misavia.learning

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.core.os.bundleOf
import app.export.ExportState
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.misavia.SharedData.SharedDataHolder
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import com.google.gson.Gson
import app.effects.ui.Draft
import app.effects.ui.TimelineProvider
import app.effects.ui.TrackData
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.koin.java.KoinJavaComponent.inject
import app.pip.PipConfig
import app.video.resolution.ScreenType
import app.video.util.VideoEditorUtils
import java.io.File
import java.util.HashMap
import java.util.UUID

class ActivityStarterModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
    ActivityEventListener {

    /**
     * The name JavaScript uses to find this module among the native modules.
     */
    override fun getName(): String {
        return "ActivityStarter"
    }

    // React Native Bridge references
    private var currentPromise: Promise? = null

    /**
     * Shared by the editor launchers, but not in one slot: camera and drafts pass it as bundle,
     * gallery and editor pass it as additionalExportData, and the trimmer launchers omit it.
     */
    private val extras = bundleOf(
        Pair(
            "EXTRA_USE_EDITOR_V2",
            false,
        ),
    )

    /**
     * Set only when initCaptcha succeeds; calling getCaptchaToken first throws
     * UninitializedPropertyAccessException on this lateinit field.
     */
    private lateinit var recaptchaClient: RecaptchaClient

    /**
     * Registering here is what routes editor results into onActivityResult below.
     */
    init {
        reactContext.addActivityEventListener(this)
    }

    /**
     * Created by initWakeLock; every startEditorFrom function acquires it, so each must run after
     * initWakeLock or it throws on this lateinit field.
     */
    private lateinit var wakeLock: PowerManager.WakeLock


    /**
     * Resolved lazily through Koin on first use, which happens in getDrafts or
     * openVideoEditorWithDraft.
     */
    private val draftsHelper: TimelineProvider by inject(TimelineProvider::class.java)

    /**
     * Request code for every editor launch; onActivityResult ignores results with any other code.
     */
    var EDITOR_RESULT_ID = 29065

    /**
     * Maps "LOGIN" and "SIGNUP" to the predefined actions and any other string to a custom action,
     * e.g. "checkout" becomes RecaptchaAction.custom("checkout"). runBlocking keeps the calling
     * thread waiting until execute returns, then resolves {token} or rejects with code "0".
     */
    @ReactMethod
    fun getCaptchaToken(action: String, promise: Promise) {
        Log.e("Captcha", "getCaptchaToken: start")
        currentPromise = promise

        val actionStr =
            if (action == "LOGIN") RecaptchaAction.LOGIN else if (action == "SIGNUP") RecaptchaAction.SIGNUP else RecaptchaAction.custom(
                action
            )

        runBlocking(Dispatchers.IO) {
            Log.e("Captcha", "getCaptchaToken: start coroutine")
            val result = recaptchaClient.execute(actionStr)
            result.onSuccess {
                Log.e("Captcha", "getCaptchaToken: token")
                // Resolves through the shared field rather than the parameter, so the result goes
                // to whichever promise currentPromise holds at this point.
                currentPromise?.resolve(
                    reactMap(
                        Pair("token", it.toString()),
                    ),
                )
            }
            result.onFailure {
                Log.e("Captcha", "getCaptchaToken: token failure")
                currentPromise?.reject("0", "Couldn't get token")
            }
        }
    }

    /**
     * Needs an attached activity for its Application; with none, the !! throws before any promise
     * is settled. On success the client is stored and the promise resolves true.
     */
    @ReactMethod
    fun initCaptcha(siteKey: String, promise: Promise) {
        Log.e("Captcha", "initCaptcha: start")
        currentPromise = promise
        runBlocking(Dispatchers.IO) {
            Log.e("Captcha", "initCaptcha: start coroutine")
            val result = Recaptcha.getClient(
                reactApplicationContext.currentActivity!!.application,
                siteKey,
            )
            result.onSuccess {
                recaptchaClient = it
                currentPromise?.resolve(true)
            }
            result.onFailure {
                Log.e("Captcha", "initCaptcha: error")
                currentPromise?.reject("0", "Couldn't initialize captcha")
            }
        }
    }

    /**
     * Finishes the music-library activity held by SharedDataHolder; does nothing when none is
     * held.
     */
    @ReactMethod
    fun closeMusicLib() {
        SharedDataHolder.getInstance().musicLibReactActivity?.finish()
    }

    /**
     * Turns trackUri into a local file path by trying provider-specific rules, wraps it as a file
     * URI in TrackData with a fresh UUID, and hands it back as the music-library activity's
     * RESULT_OK result. Without a music-library activity it returns before touching the URI.
     */
    @ReactMethod
    fun setMusicTrackForVideo(trackUri: String, trackName: String) {
        val currentActivity = SharedDataHolder.getInstance().musicLibReactActivity ?: return
        val convertedUri = Uri.parse(trackUri)
        val reactContext = reactApplicationContext
        val fileUtils = FileUtils(reactContext)
        val sdkInt = Build.VERSION.SDK_INT
        var mp3Path: String? = null

        // External-storage document ids have the form "type:path", e.g. "primary:Music/a.mp3"
        // gives type "primary" and relativePath "/Music/a.mp3"; an id without ':' makes split[1]
        // throw.
        if ("com.android.externalstorage.documents" == convertedUri.authority) {
            val docId = DocumentsContract.getDocumentId(convertedUri)
            val split = docId.split(":").toTypedArray()
            val type = split[0]
            val relativePath = File.separator + split[1]
            var fullPath: String? = null
            Log.d("FileUtils", "MEDIA EXTSD TYPE: $type")
            Log.d("FileUtils", "Relative path: $relativePath")

            // Candidate locations are tried in order (primary storage, the Documents folder for
            // "home", then the SECONDARY_STORAGE and EXTERNAL_STORAGE environment roots), and each
            // is kept only if the file exists there.
            if ("primary".equals(type, ignoreCase = true)) {
                fullPath = Environment.getExternalStorageDirectory().toString() + relativePath
                if (!File(fullPath).exists()) {
                    fullPath = null
                }
            }

            if (fullPath == null && "home".equals(type, ignoreCase = true)) {
                fullPath = "/storage/emulated/0/Documents" + relativePath
                if (!File(fullPath).exists()) {
                    fullPath = null
                }
            }

            if (fullPath == null) {
                fullPath = System.getenv("SECONDARY_STORAGE") + relativePath
                if (!File(fullPath).exists()) {
                    fullPath = System.getenv("EXTERNAL_STORAGE") + relativePath
                    if (!File(fullPath).exists()) {
                        fullPath = null
                    }
                }
            }

            mp3Path = fullPath
            // When no candidate exists, the content is copied through FileUtils.copyToTempFile and
            // that copy's path is used instead.
            if (mp3Path == null || !File(mp3Path).exists()) {
                Log.d("FileUtils", "Copy files as a fallback")
                mp3Path = fileUtils.copyToTempFile(convertedUri, "upload_part")
            }
            if (mp3Path === "") {
                mp3Path = null
            }
        } else {
            // Set once the Downloads provider has produced a path
            var resolved = false
            // For Downloads, the display name under the public Download folder is tried first.
            // That path is kept only if the file exists.
            if ("com.android.providers.downloads.documents" == convertedUri.authority) {
                // For Downloads, the display name under the public Download folder is tried first;
                // resolved becomes true only if that file exists.
                var cursor: Cursor? = null
                val column = "_display_name"
                val projection = arrayOf<String?>(column)

                try {
                    cursor = reactContext.contentResolver
                        .query(convertedUri, projection, null, null, null)

                    if (cursor != null && cursor.moveToFirst()) {
                        val filename = cursor.getString(0)
                        mp3Path = (Environment.getExternalStorageDirectory()
                            .toString() + "/Download/" + filename)
                        resolved = !TextUtils.isEmpty(mp3Path) && File(mp3Path!!).exists()
                    }
                } finally {
                    cursor?.close()
                }

                // The id fallback marks resolved as soon as the id is non-empty, so the generic
                // branches below are skipped even if the lookups then yield null.
                if (!resolved) {
                    val id = DocumentsContract.getDocumentId(convertedUri)
                    if (!TextUtils.isEmpty(id)) {
                        resolved = true
                        // An id like "raw:/storage/emulated/0/Download/a.mp3" already holds the
                        // path; dropping the prefix gives "/storage/emulated/0/Download/a.mp3".
                        if (id.startsWith("raw:")) {
                            mp3Path = id.replaceFirst("raw:", "")
                        } else {
                            val contentUriPrefixesToTry = arrayOf(
                                "content://downloads/public_downloads",
                                "content://downloads/my_downloads"
                            )

                            try {
                                val contentUri = ContentUris.withAppendedId(
                                    Uri.parse(contentUriPrefixesToTry[0]),
                                    id.toLong()
                                )
                                mp3Path = FileUtils.getDataColumn(reactContext, contentUri, null, null)
                            } catch (e: NumberFormatException) {
                                // The document id is not numeric
                                mp3Path = convertedUri.path!!.replaceFirst(Regex("^/document/raw:"), "")
                                    .replaceFirst(Regex("^raw:"), "")
                            }
                        }
                    }
                }
            }

            // Runs for every non-external-storage URI that the Downloads block did not resolve,
            // including Downloads URIs whose lookups failed.
            if (!resolved) {
                // Media document ids look like "audio:123": the type picks the MediaStore table
                // and "123" is matched against _id. A type outside the four listed leaves
                // contentUri null for getDataColumn.
                if ("com.android.providers.media.documents" == convertedUri.authority) {
                    val docId = DocumentsContract.getDocumentId(convertedUri)
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    Log.d("FileUtils", "MEDIA DOCUMENT TYPE: $type")

                    var contentUri: Uri? = null
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    } else if ("document" == type) {
                        contentUri = MediaStore.Files.getContentUri(
                            MediaStore.getVolumeName(convertedUri)
                        )
                    }

                    val selection = "_id=?"
                    val selectionArgs = arrayOf<String?>(split[1])
                    mp3Path = FileUtils.getDataColumn(reactContext, contentUri, selection, selectionArgs)
                } else if (FileUtils.isLocalProviderUri(convertedUri)) {
                    mp3Path = fileUtils.resolveFilePath(convertedUri)
                } else if ("com.whatsapp.provider.media" == convertedUri.authority) {
                    // This authority is always copied to a temp file named with "whatsapp" instead
                    // of resolved in place.
                    mp3Path = fileUtils.copyToTempFile(convertedUri, "whatsapp")
                } else if ("content".equals(convertedUri.scheme, ignoreCase = true)) {
                    // For this photos authority the last path segment is taken as the path.
                    if ("com.google.android.apps.photos.content" == convertedUri.authority) {
                        mp3Path = convertedUri.lastPathSegment
                    } else if (FileUtils.isLocalProviderUri(convertedUri)) {
                        mp3Path = fileUtils.resolveFilePath(convertedUri)
                    } else if (sdkInt >= Build.VERSION_CODES.Q) {
                        mp3Path = fileUtils.copyToTempFile(convertedUri, "upload_part")
                    } else {
                        mp3Path = FileUtils.getDataColumn(reactContext, convertedUri, null, null)
                    }
                } else if ("file".equals(convertedUri.scheme, ignoreCase = true)) {
                    mp3Path = convertedUri.path
                } else {
                    mp3Path = fileUtils.copyToTempFile(convertedUri, "upload_part")
                }
            }
        }

        // A null path from any branch throws here. A path such as
        // "/storage/emulated/0/Music/a.mp3" becomes "file:/storage/emulated/0/Music/a.mp3".
        val musicFileUri = Uri.parse(File(mp3Path!!).toURI().toString())
        val trackUUID = UUID.randomUUID()
        val trackData = TrackData(trackUUID, trackName, musicFileUri)
        val intent = Intent().apply {
            putExtra("EXTRA_RESULT_TRACK_DATA", trackData)
        }
        // The music-library activity's caller receives the TrackData under
        // EXTRA_RESULT_TRACK_DATA.
        currentActivity.setResult(Activity.RESULT_OK, intent)
        currentActivity.finish()
    }

    /**
     * Every start function follows the same order: acquire the wake lock, build an intent, and
     * start it for EDITOR_RESULT_ID so onActivityResult can settle currentPromise.
     */
    private fun startEditorFromCamera() {
        activateKeepScreen()
        val list = PipConfig(false, Uri.EMPTY)
        // entryPoint is CAMERA when the config's video equals Uri.EMPTY, otherwise PIP.
        val createIntent = WelveFenActivity.createIntent(
            context = reactApplicationContext,
            additionalExportData = null,
            audioTrackData = null,
            entryPoint = if (list.video == Uri.EMPTY) ScreenType.CAMERA else ScreenType.PIP,
            pictureInPictureConfig = list,
            bundle = extras,
        )
        reactApplicationContext.startActivityForResult(createIntent, EDITOR_RESULT_ID, null)
    }

    /**
     * With a null draft the editor opens on its drafts screen; a given draft is passed as the
     * predefined one.
     */
    private fun startEditorFromDrafts(draft: Draft? = null) {
        activateKeepScreen()
        val createIntent = WelveFenActivity.createIntent(
            context = reactApplicationContext,
            entryPoint = ScreenType.DRAFTS,
            bundle = extras,
            predefinedDraft = draft,
        )
        reactApplicationContext.startActivityForResult(createIntent, EDITOR_RESULT_ID, null)
    }

    /**
     * Starts the trimmer with no preset videos and without the extras bundle.
     */
    private fun startEditorFromTrimmer() {
        activateKeepScreen()
        val createIntent = WelveFenActivity.createTrimmerIntent(
            context = reactApplicationContext,
            predefinedVideos = arrayOf(),
        )
        reactApplicationContext.startActivityForResult(createIntent, EDITOR_RESULT_ID, null)
    }

    /**
     * Gallery passes extras as additionalExportData and a null bundle, the reverse of the camera
     * launcher.
     */
    private fun startEditorFromGallery() {
        activateKeepScreen()
        val createIntent = WelveFenActivity.createIntent(
            context = reactApplicationContext,
            additionalExportData = extras,
            entryPoint = ScreenType.GALLERY,
            bundle = null,
        )
        reactApplicationContext.startActivityForResult(createIntent, EDITOR_RESULT_ID, null)
    }

    private fun startEditorFromEditor() {
        activateKeepScreen()
        val createIntent = WelveFenActivity.createEditorIntent(
            predefinedVideos = arrayOf(),
            context = reactApplicationContext,
            additionalExportData = extras,
        )
        reactApplicationContext.startActivityForResult(createIntent, EDITOR_RESULT_ID, null)
    }

    /**
     * Opens the editor preloaded with the URIs parsed in openVideoEditor.
     */
    private fun startEditorFromEditor(videoURIs: Array<Uri>) {
        activateKeepScreen()
        val createIntent = WelveFenActivity.createEditorIntent(
            predefinedVideos = videoURIs,
            context = reactApplicationContext,
            additionalExportData = extras,
        )
        reactApplicationContext.startActivityForResult(createIntent, EDITOR_RESULT_ID, null)
    }

    private fun startEditorFromTrimmer(videoURIs: Array<Uri>) {
        activateKeepScreen()
        val createIntent = WelveFenActivity.createTrimmerIntent(
            predefinedVideos = videoURIs,
            context = reactApplicationContext,
        )
        reactApplicationContext.startActivityForResult(createIntent, EDITOR_RESULT_ID, null)
    }

    /**
     * Each draft becomes {modificationDate, folderURL, sequenceId}; sequenceId is the creation
     * timestamp as text, the key openVideoEditorWithDraft matches. The Gson round trip changes
     * types: a timestamp like 1700000000000 parses back as a Long, which convertJsonToMap writes
     * as the string "1700000000000".
     */
    @ReactMethod
    fun getDrafts(promise: Promise) = runBlocking(Dispatchers.IO) {
        val gson = Gson()
        val drafts = draftsHelper.getTimeline()
        val writableDrafts = WritableNativeArray()
        drafts.value.toMutableList().forEach { draft ->
            val hashMap = HashMap<String, Any>()
            hashMap["modificationDate"] = draft.creationTimestampMs
            hashMap["folderURL"] = draft.dir.absolutePath
            hashMap["sequenceId"] = draft.creationTimestampMs.toString()
            val jsonObject = JSONObject(gson.toJson(hashMap))
            val writableMap = convertJsonToMap(jsonObject)
            writableDrafts.pushMap(writableMap)
        }
        promise.resolve(writableDrafts)
    }

    /**
     * Rejects when VideoEditorUtils.isValidationEnabled is false, after the wake lock is already
     * created. Only the "editor" and "trimmer" entry points use the parsed URIs; any unknown entry
     * point rejects.
     */
    @ReactMethod
    fun openVideoEditor(
        entryPoint: String = "camera",
        videoURIs: ReadableArray,
        exportType: String,
        promise: Promise,
    ) {
        currentPromise = promise
        initWakeLock()

        if (!VideoEditorUtils.isValidationEnabled) {
            currentPromise?.reject("0", "Video editor is not supported")
            return
        }

        // Each array element is turned to text and parsed, so entries must be URI strings.
        val videoUris = videoURIs.toArrayList().run {
            if (isEmpty()) arrayOf<Uri>()
            else map { Uri.parse(it.toString()) }.toTypedArray()
        }

        when (entryPoint) {
            "camera" -> startEditorFromCamera()
            "drafts" -> startEditorFromDrafts()
            "gallery" -> startEditorFromGallery()
            "editor" -> startEditorFromEditor(videoUris)
            "trimmer" -> startEditorFromTrimmer(videoUris)
            else -> currentPromise?.reject("0", "Unsupported editor entry point")
        }
    }

    /**
     * Finds the draft whose creation timestamp, as a string, equals sequenceId, e.g.
     * "1700000000000" from getDrafts; with no match it rejects "Draft not found" and starts
     * nothing.
     */
    @ReactMethod
    fun openVideoEditorWithDraft(sequenceId: String, exportType: String, promise: Promise) {
        currentPromise = promise
        initWakeLock()

        if (!VideoEditorUtils.isValidationEnabled) {
            currentPromise?.reject("0", "Video editor is not supported")
            return
        }

        runBlocking(Dispatchers.IO) {
            val draft = draftsHelper.getTimeline().value.toMutableList()
                .firstOrNull { it.creationTimestampMs.toString() == sequenceId }
            if (draft == null) {
                currentPromise?.reject("0", "Draft not found")
                return@runBlocking
            }

            startEditorFromDrafts(draft)
        }
    }

    override fun onNewIntent(intent: Intent?) {

    }

    /**
     * Handles only EDITOR_RESULT_ID. A cancel resolves null, a null intent rejects, and otherwise
     * the first exported video's URI, its sound track URI and the analytics text are resolved.
     */
    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        when (requestCode) {
            EDITOR_RESULT_ID -> {
                deactivateKeepScreen()
                if (resultCode == Activity.RESULT_CANCELED) {
                    currentPromise?.resolve(null)
                } else if (data == null) {
                    currentPromise?.reject("0", "No video export data")
                } else {
                    val extras = data.extras
                    // get success result
                    val exportSuccess = extras?.get("EXTRA_EXPORTED_SUCCESS") as ExportState.Success
                    val exportData = exportSuccess.additionalExportData.getBundle("export_output")
                    // Missing analytics become the text "null" once toString runs on the null
                    // value.
                    val analytics = exportData?.getString("analytics")

                    currentPromise?.resolve(
                        reactMap(
                            Pair("videoUri", exportSuccess.videoList[0].sourceUri.toString()),
                            Pair(
                                "audioUri",
                                exportSuccess.videoList[0].soundTrackUri.toString(),
                            ),
                            Pair("analytics", analytics.toString()),
                        ),
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Builds the lock only once per module instance; later calls reuse it. It needs a current
     * activity, or the cast of the null service to PowerManager throws.
     */
    private fun initWakeLock() {
        if (!::wakeLock.isInitialized) {
            val powerManager =
                reactApplicationContext.currentActivity?.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "BitesWakelockTag",
            )
        }
    }

    /**
     * Acquired with no timeout, so the lock stays held until deactivateKeepScreen runs on an
     * editor result.
     */
    private fun activateKeepScreen() {
        wakeLock.acquire()
    }

    /**
     * Does nothing when the lock is not held.
     */
    private fun deactivateKeepScreen() {
        if (wakeLock.isHeld) {
            wakeLock.acquire(60 * 1000L)
            wakeLock.release()
        }
    }

    /**
     * Copies a JSONObject's top-level keys into a bridge map, recursing into nested objects.
     * Values other than Boolean, Int, Double, String or JSONObject, such as a Long or a JSONArray,
     * are stored as their toString text.
     */
    private fun convertJsonToMap(jsonObject: JSONObject): WritableMap {
        val map = WritableNativeMap()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = jsonObject[key]
            if (value is JSONObject) {
                map.putMap(key, convertJsonToMap(value))
            } else if (value is Boolean) {
                map.putBoolean(key, value)
            } else if (value is Int) {
                map.putInt(key, value)
            } else if (value is Double) {
                map.putDouble(key, value)
            } else if (value is String) {
                map.putString(key, value)
            } else {
                map.putString(key, value.toString())
            }
        }
        return map
    }

    /**
     * These overloads let reactMap write map[key] = value, the overload being picked from the
     * value's static type; Float is widened to Double.
     */
    operator fun WritableMap.set(id: String, value: Float) {
        putDouble(id, value.toDouble())
    }

    operator fun WritableMap.set(id: String, value: Double) {
        putDouble(id, value)
    }

    operator fun WritableMap.set(id: String, value: Int) {
        putInt(id, value)
    }

    operator fun WritableMap.set(id: String, value: String?) {
        putString(id, value)
    }

    operator fun WritableMap.set(id: String, value: Boolean) {
        putBoolean(id, value)
    }

    operator fun WritableMap.set(id: String, value: WritableArray?) {
        putArray(id, value)
    }

    operator fun WritableMap.set(id: String, value: WritableMap?) {
        putMap(id, value)
    }

    /**
     * Builds a bridge map from pairs, e.g. reactMap("token" to "abc") gives {token: "abc"}. Types
     * without a branch, such as Long, throw RuntimeException.
     */
    fun reactMap(vararg pairs: Pair<String, Any?>): WritableMap {
        val map = Arguments.createMap()
        pairs.forEach { (key, value) ->
            when (value) {
                null -> {
                    // The cast picks the String? overload, so a null value is stored as a null
                    // entry.
                    map[key] = value as String?
                }

                is String -> {
                    map[key] = value
                }

                is Boolean -> {
                    map[key] = value
                }

                // All JS numbers
                is Double -> {
                    map[key] = value
                }

                is Float -> {
                    map[key] = value
                }

                is Int -> {
                    map[key] = value
                }

                // WritableMap
                is WritableMap -> {
                    map[key] = value
                }

                is WritableArray -> {
                    map[key] = value
                }

                // Unsupported type
                else -> {
                    throw RuntimeException("Type not supported by WritableMap")
                }
            }
        }
        return map
    }
}

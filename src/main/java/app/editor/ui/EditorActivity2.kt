/*
 * Hosts the image editor: it builds or recovers one StateHandler, owns the inflater and themed
 * context that editor views reach through EditorContextProvider, and forwards pause, resume and
 * shutdown to the EditorPreview found in its view tree. The StateHandler survives a configuration
 * change as the retained non-configuration instance and a process restart as a settings-list dump
 * in the saved bundle, with the launch intent as the last source. onCreate installs an HTTP
 * response cache and takes a GL render hold, which onDestroy flushes and releases only when the
 * activity is finishing. Activity results go to listeners stored in pendingResults and run as
 * worker tasks.
 */
package app.editor.ui

import android.content.Intent
import android.net.http.HttpResponseCache
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import core.AppContext
import editor.EditorType
import app.state.events.SettingsList
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.utils.ThreadUtils

open class EditorActivity2 : AppCompatActivity(), EditorContextProvider {

    /**
     * Theme 0 returns the activity's shared inflater; any other id wraps this activity in a new
     * ThemedEditorContext on every call, so two calls with the same id get separate inflaters.
     */
    final override fun inflaterFor(theme: Int): LayoutInflater? {
        if (theme == 0) {
            return inflater
        }
        return LayoutInflater.from(ThemedEditorContext(this, theme))
    }

    /**
     * Applies its own theme but answers every other EditorContextProvider call by forwarding to
     * the wrapped activity, so views inflated through it still reach the editor's state.
     */
    class ThemedEditorContext(
        editor: EditorActivity2,
        themeId: Int
    ) : ContextThemeWrapper(editor, themeId), EditorContextProvider {

        /**
         * Held weakly so a context kept by a view does not keep the activity alive; the forwarding
         * calls use !! and throw NullPointerException once the activity is collected, while
         * getEditor returns null instead.
         */
        @JvmField
        val editorRef: WeakReference<EditorActivity2> = WeakReference(editor)

        override fun getThemedContext(): ThemedEditorContext? = editorRef.get()!!.themedContext

        override fun getInflater(): LayoutInflater? = editorRef.get()!!.inflater

        override fun inflaterFor(theme: Int): LayoutInflater? {
            return editorRef.get()!!.inflaterFor(theme)
        }

        override fun getAssetConfig(): AssetConfig = editorRef.get()!!.getAssetConfig()

        override fun getEditor(): EditorActivity2? = editorRef.get()

        override fun getStateHandler(): StateHandler = editorRef.get()!!.getStateHandler()
    }

    interface ActivityResultListener {
        fun deliverResult(resultCode: Int, data: Intent?)
    }

    /**
     * Delivers one result to its listener as a worker task, outside the onActivityResult call.
     */
    private class ActivityResultTask(
        private val listener: ActivityResultListener,
        private val resultCode: Int,
        private val data: Intent?
    ) : ThreadUtils.WorkerTask("onActivityResult") {
        override fun run() {
            listener.deliverResult(resultCode, data)
        }
    }

    @java.lang.Deprecated
    final override fun getIntent(): Intent? {
        return super.getIntent()
    }

    @JvmField
    var themedContext: ThemedEditorContext? = null

    @JvmField
    var inflater: LayoutInflater? = null

    @JvmField
    var preview: EditorPreview? = null

    @JvmField
    var resultCount: Int = 0

    /**
     * Keyed by request code; onActivityResult removes the entry, so each listener receives at most
     * one result.
     */
    @JvmField
    val pendingResults = HashMap<Int, ActivityResultListener>()

    @JvmField
    var editorArgs: EditorLaunchRequest.ParcelLaunchRequest? = null

    @JvmField
    var stateHandler: StateHandler? = null

    @JvmField
    var broadcastName: String? = null

    @JvmField
    var broadcastPermission: String? = null

    /**
     * Fair lock around initStateHandler so concurrent first calls to getStateHandler build only
     * one handler.
     */
    @JvmField
    val stateLock = ReentrantLock(true)

    /**
     * Searches the decor view tree and caches the first EditorPreview found; while none exists,
     * every access searches again.
     */
    val editorPreview: EditorPreview?
        get() {
            if (preview == null) {
                val rootView = window.decorView.rootView as ViewGroup
                preview = findEditorPreview(rootView)
            }
            return preview
        }

    /**
     * Lazy creation passes no bundle, so only the retained instance or the launch intent can
     * supply the handler here.
     */
    final override fun getStateHandler(): StateHandler {
        if (stateHandler == null) {
            initStateHandler(null)
        }
        return stateHandler!!
    }

    /**
     * Wraps the intent from super.getIntent once and reuses that request until onDestroy clears it
     * when finishing.
     */
    fun getEditorArgs(): EditorLaunchRequest {
        val args = editorArgs
        if (args != null) {
            return args
        }

        val intent = super.getIntent()
        val request = EditorLaunchRequest.ParcelLaunchRequest(intent)
        editorArgs = request
        return request
    }

    final override fun getAssetConfig(): AssetConfig = getStateHandler().getStateModel(AssetConfig::class.java)

    final override fun getEditor(): EditorActivity2 = this

    /**
     * A non-null EditorType from a subclass replaces the type stored in the launch intent's
     * settings list; it is consulted only on that launch path.
     */
    open fun createCustomSettings(): EditorType? = null

    /**
     * Takes the state handler retained over a configuration change, or builds one from the
     * saved settings list or, failing that, from the settings list passed with the launch intent.
     */
    fun initStateHandler(bundle: Bundle?) {
        stateLock.lock()

        if (stateHandler == null) {
            // Non-null only after a configuration change, as returned by
            // onRetainCustomNonConfigurationInstance.
            var state = lastCustomNonConfigurationInstance as StateHandler?

            if (state == null) {
                var settings: SettingsList? = bundle?.getParcelable("settingsList")

                if (settings != null) {
                    state = StateHandler(this, settings.editorType, settings)
                }

                if (state == null) {
                    // Last source: the intent must carry a bundle extra SETTINGS_LIST with a
                    // SettingsList under BUNDLE, otherwise startup fails with a RuntimeException.
                    val settingsBundle = getEditorArgs().intent.getBundleExtra("SETTINGS_LIST")
                    val parcelable: SettingsList? = settingsBundle?.getParcelable("BUNDLE")

                    if (parcelable == null) {
                        throw RuntimeException("Editor Started without Intent, please use CameraPreviewBuilder or PhotoEditorBuilder")
                    }

                    val editorType = createCustomSettings()

                    state = if (editorType == null) {
                        StateHandler(this, parcelable.editorType, parcelable)
                    } else {
                        StateHandler(this, editorType, parcelable)
                    }
                    settings = parcelable
                }

                // Never null here, because the intent path assigns settings; the list is released
                // once the handler has been built from it.
                settings!!.release()
            }

            // Reattaches the activity, since onRetainCustomNonConfigurationInstance cleared this
            // reference before handing the handler over.
            state.context = WeakReference(this)
            stateHandler = state
        }

        stateLock.unlock()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A second result with the same request code finds no listener and is only logged.
        val listener = pendingResults.remove(requestCode)
        if (listener != null) {
            ThreadUtils.worker.addTask(ActivityResultTask(listener, resultCode, data))
        } else {
            Log.e("IMGLY", "OnActivityResult callback is null")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An IOException from installing the cache is only printed, and the editor starts without
        // HTTP caching.
        try {
            val externalCacheDir = AppContext.context.externalCacheDir
            // Falls back to internal cache storage when external storage is unavailable or its
            // cache directory is missing.
            val cacheDir = if (externalCacheDir == null || !externalCacheDir.exists()) {
                AppContext.context.cacheDir
            } else {
                externalCacheDir
            }
            // 12 MiB
            HttpResponseCache.install(File(cacheDir, "http"), 12582912L)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        inflater = LayoutInflater.from(this)
        themedContext = ThemedEditorContext(this, 0)
        broadcastName = getEditorArgs().intent.getStringExtra("BROADCAST_NAME")
        broadcastPermission = getEditorArgs().intent.getStringExtra("BROADCAST_PERMISSION")

        // Acquired only on a fresh start, not when recreated with a retained handler; onDestroy
        // releases only when finishing, so a configuration change keeps a single hold across both
        // instances.
        if (lastCustomNonConfigurationInstance == null) {
            ThreadUtils.acquireGlRender()
        }
    }

    override fun onDestroy() {
        // Replaces ImageSource's wrapper with one built on the application context and the
        // editor's UI theme, so it no longer wraps this activity.
        val theme = stateHandler!!.getStateModel(UiConfigTheme::class.java).theme
        ImageSource.setContextThemeWrapper(ContextThemeWrapper(AppContext.context, theme))

        // Teardown runs only when finishing; on a configuration change the handler passes to the
        // next instance as the retained instance.
        if (isFinishing) {
            editorPreview?.let {
                it.showState.dispatchEvent("EditorShowState.SHUTDOWN", false)
            }

            HttpResponseCache.getInstalled()?.flush()
            ThreadUtils.saveReleaseGlRender()

            pendingResults.clear()
            editorArgs = null
            stateHandler = null
            themedContext = null
            inflater = null
        }

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        editorPreview?.let {
            val showState = it.showState
            showState.dispatchEvent("EditorShowState.PAUSE", false)
            showState.isResumed = false
        }
    }

    override fun onResume() {
        super.onResume()
        editorPreview?.let {
            val showState = it.showState
            showState.dispatchEvent("EditorShowState.RESUME", false)
            showState.isResumed = true
        }
    }

    /**
     * Clears the handler's activity reference before retaining it so the handler does not keep
     * this instance alive.
     */
    final override fun onRetainCustomNonConfigurationInstance(): Any? {
        stateHandler!!.context = WeakReference(null)
        return stateHandler
    }

    /**
     * During a configuration change the retained instance carries the state, so the dump is
     * written only otherwise, under the key initStateHandler reads.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!isChangingConfigurations) {
            outState.putParcelable("settingsList", getStateHandler().createSettingsListDump())
        }
    }

    /**
     * Rebuilds the inflater, themed context and ImageSource wrapper from the new theme id, each
     * with its own ThemedEditorContext.
     */
    final override fun setTheme(resid: Int) {
        super.setTheme(resid)
        inflater = LayoutInflater.from(ThemedEditorContext(this, resid))
        themedContext = ThemedEditorContext(this, resid)
        ImageSource.setContextThemeWrapper(ThemedEditorContext(this, resid))
    }

    final override fun getThemedContext(): ThemedEditorContext? = themedContext

    final override fun getInflater(): LayoutInflater? = inflater

    override fun onStop() {
        super.onStop()
    }

    companion object {
        @JvmStatic
        fun findEditorPreview(group: ViewGroup): EditorPreview? {
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                when (child) {
                    is EditorPreview -> return child
                    is ViewGroup -> {
                        val found = findEditorPreview(child)
                        if (found != null) return found
                    }
                }
            }
            return null
        }

        @JvmField
        val DEFAULT_FLAGS = 0
    }
}

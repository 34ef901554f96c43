package ly.img.android.pesdk

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.glview.GlPreviewView
import app.state.events.SettingsList
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.misavia.learning.MainApplication
import com.misavia.learning.R
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.time.Duration
import java.util.concurrent.FutureTask
import java.util.concurrent.locks.LockSupport
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.utils.TouchEvent
import ly.img.react_native.pesdk.RNPhotoEditorSDKModule
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The editor's preview, found in the view tree under the given view. */
fun preview(view: View): GlPreviewView? = view as? GlPreviewView
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { preview(group.getChildAt(it)) } }

/** The item lists' adapters in the view tree under the given view. */
fun adapters(view: View): List<ItemAdapter> = when (view) {
    is RecyclerView -> listOfNotNull(view.adapter as? ItemAdapter)
    is ViewGroup -> (0 until view.childCount).flatMap { adapters(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the editor's preview at a point of the image, as a finger would, and runs the main looper on. */
fun tapImage(activity: PhotoEditorActivity, x: Float, y: Float) {
    val point = floatArrayOf(x, y)
    activity.getStateHandler().getStateModel(EditorShowState::class.java).transformMatrix.apply { mapPoints(point); recycle() }
    val view = preview(activity.findViewById<View>(R.id.rootView)!!)!!
    val time = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, point[0], point[1], 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** Writes an RGBA PNG of the given size and colour (blank by default), byte by byte, to the file. */
fun pngFile(file: File, width: Int, height: Int, color: Int = 0): File {
    val raw = ByteArray(height * (1 + width * 4)) // each row: filter byte + RGBA pixels
    val rgba = byteArrayOf((color shr 16).toByte(), (color shr 8).toByte(), color.toByte(), (color ushr 24).toByte())
    for (i in raw.indices) if (i % (1 + width * 4) != 0) raw[i] = rgba[(i % (1 + width * 4) - 1) % 4]
    val crc = CRC32()
    fun chunk(out: DataOutputStream, type: String, data: ByteArray) {
        out.writeInt(data.size)
        val bytes = type.toByteArray() + data
        out.write(bytes)
        crc.reset(); crc.update(bytes)
        out.writeInt(crc.value.toInt())
    }
    DataOutputStream(file.outputStream()).use { out ->
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val header = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(width); writeInt(height); write(byteArrayOf(8, 6, 0, 0, 0)) } }
        chunk(out, "IHDR", header.toByteArray())
        val deflated = ByteArrayOutputStream().also { DeflaterOutputStream(it).use { d -> d.write(raw) } }
        chunk(out, "IDAT", deflated.toByteArray())
        chunk(out, "IEND", ByteArray(0))
    }
    return file
}

/**
 * The photo editor opened on [settings], handed over in its intent as the module hands them, once
 * it has read its source's info.
 */
fun openPhotoEditor(settings: SettingsList, visible: Boolean = false): PhotoEditorActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity::class.java)
        .putExtra("SETTINGS_LIST", Bundle().apply { putParcelable("BUNDLE", settings) })
    runMainThreadWorkLeftByTheLastTest()
    val controller = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup()
    return (if (visible) controller.visible() else controller).get().also { awaitSourceInfo() }
}

/** The React instance as the app makes it, resumed on a screen of the host app. */
fun reactContextOnAHostScreen(): Pair<ReactContext, Activity> {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val manager = app.reactNativeHost.reactInstanceManager
    manager.createReactContextInBackground()
    val context = manager.currentReactContext!!
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    context.onHostResume(host)
    return context to host
}

/**
 * The photo editor as JavaScript opens it, shown: the module's present on [image] with
 * [configuration], from a screen of the host app; [settings] acts on the settings that present hands
 * the editor in its intent, before the editor is built. Returns once it has read its source's info.
 */
fun presentPhotoEditor(image: String, configuration: ReadableMap?, settings: (SettingsList) -> Unit = {}): PhotoEditorActivity {
    val (context, host) = reactContextOnAHostScreen()
    (context.getNativeModule("RNPhotoEditorSDK") as RNPhotoEditorSDKModule).present(image, configuration, PromiseImpl({}, {}))
    val intent = shadowOf(host).nextStartedActivityForResult.intent
    settings(intent.getBundleExtra("SETTINGS_LIST")!!.getParcelable<SettingsList>("BUNDLE")!!)
    runMainThreadWorkLeftByTheLastTest()
    return Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().visible().get().also { awaitSourceInfo() }
}

/**
 * Runs the main-thread half of a ThreadUtils.postAndWaitWithResult that the editor's one worker
 * thread is still waiting for: Robolectric empties the main looper's queue when a test ends, so a
 * post that an earlier test's worker task (an ImageSourceView's loader) made just before its end
 * is dropped, and the worker, with every export queued behind it in this JVM, would wait for good.
 * It also forgets an earlier test's last tap, which TouchEvent's statics keep: on a fast machine
 * the next editor's first touch can come within the 200 ms of real time that makes it the second
 * tap of a double tap.
 */
fun runMainThreadWorkLeftByTheLastTest() {
    Thread.getAllStackTraces().keys.filter { it.name == "ImglyWorker" }
        .forEach { (LockSupport.getBlocker(it) as? FutureTask<*>)?.run() }
    TouchEvent.tapPending = false
}

/**
 * Waits for an opened editor's own read of its source's info: up to 30 s for its loader thread,
 * then for what that left to the main thread.
 */
fun awaitSourceInfo() {
    Thread.getAllStackTraces().keys.filter { it.name.endsWith("ImageSourcePathLoad") }.forEach { it.join(30_000) }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits up to 30 s for the editor to finish after its save; it must finish with RESULT_OK. */
fun awaitEditorResult(activity: PhotoEditorActivity): EditorSDKResult {
    val deadline = System.currentTimeMillis() + 30_000
    while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    return EditorSDKResult(shadowOf(activity).resultIntent)
}

/** The width and height of the image in the file at [path]. */
fun imageSize(path: String): List<Int> {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    return listOf(bounds.outWidth, bounds.outHeight)
}

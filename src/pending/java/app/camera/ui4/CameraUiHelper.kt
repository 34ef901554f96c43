/*
 * Collects two kinds of helpers: static companion utilities and instance methods that fulfil
 * several provider interfaces. The static utilities scale and blend colours, resolve theme colour
 * attributes, test lightness, copy a hint from an ancestor view into EditorInfo, check a type
 * descriptor against a registry, name tile modes, and run a block under a coroutine thread
 * context. The instance methods write a ByteBuffer to a file, start a daemon cleaner thread, load
 * a native library and create a concurrent cache. None of the shown methods read or write instance
 * fields, so each call stands alone.
 */
package app.camera.ui4

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.WithHint
import buffers.ByteBufferUtils
import cache.CacheFactory
import checks.TypeChecks
import cleaner.CleanerRef
import cleaner.CleanerRegistry
import cleaner.CleanerRunnable
import collections.CollectionUtils
import com.misavia.learning.R
import com.facebook.soloader.SoLoader
import com.google.android.gms.internal.measurement.sa_2
import components.CleanerFactory
import components.CleanerParams
import config.CollectionConstants
import config.ConfigProvider
import continuations.ContextContinuation
import coroutines.Continuation
import coroutines.CoroutineContext
import descriptors.TypeDescriptor
import encoding.DataEncoder
import encoding.EncodeOptions
import extensions.ExtensionProvider
import functions.BinaryFunction
import graphics.ColorUtils
import lifecycle.Disposable
import mapping.TypeMapper
import registry.TypeRegistry
import resources.ColorResources
import themes.ThemeResolver
import threads.ThreadContextUtils
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/**
 * Declares no instance fields, so DEFAULT, ALTERNATE and any other instance behave the same unless
 * a subclass overrides members.
 */
open class CameraUiHelper : Releasable, CacheFactory, CleanerFactory, DataEncoder<ByteBuffer>, Disposable, ConfigProvider, ExtensionProvider {

    companion object {
        /**
         * Mutable, starts as null, and is not assigned by any code in this class.
         */
        @JvmField
        var instance: CameraUiHelper? = null

        /**
         * DEFAULT and ALTERNATE are two separately created instances.
         */
        @JvmField
        val DEFAULT = CameraUiHelper()

        @JvmField
        val ALTERNATE = CameraUiHelper()

        // Theme attributes of the camera screen
        @JvmField
        val CAMERA_ATTRS = intArrayOf(
            R.attr.camera_effects_list_background, R.attr.camera_gradient_bottom,
            R.attr.camera_gradient_top, R.attr.camera_speed_picker_background, R.attr.icon_back, R.attr.icon_beauty_off,
            R.attr.icon_beauty_on, R.attr.icon_camera_switch_animate, R.attr.icon_camera_switch_off,
            R.attr.icon_camera_switch_on, R.attr.icon_color_off, R.attr.icon_color_on, R.attr.icon_empty_gallery,
            R.attr.icon_flashlight_off, R.attr.icon_flashlight_on, R.attr.icon_gallery_background,
            R.attr.icon_gallery_radius, R.attr.icon_green_screen_off, R.attr.icon_green_screen_on, R.attr.icon_mask_off,
            R.attr.icon_mask_on, R.attr.icon_music_off, R.attr.icon_music_on, R.attr.icon_music_screen_position,
            R.attr.icon_music_show_track_name, R.attr.icon_mute_mic_off, R.attr.icon_mute_mic_on, R.attr.icon_pip_off,
            R.attr.icon_pip_on, R.attr.icon_recording_speed_x0_5, R.attr.icon_recording_speed_x0_5_selected,
            R.attr.icon_recording_speed_x1, R.attr.icon_recording_speed_x1_selected, R.attr.icon_recording_speed_x2,
            R.attr.icon_recording_speed_x2_selected, R.attr.icon_recording_speed_x3,
            R.attr.icon_recording_speed_x3_selected, R.attr.icon_remove_last_piece, R.attr.icon_timer,
            R.attr.recording_speed_first_background
        )

        @JvmField
        val SEGMENTED_PROGRESS_ATTRS = intArrayOf(
            R.attr.background_color, R.attr.background_radius, R.attr.corner_radius,
            R.attr.delete_color, R.attr.divider_color, R.attr.divider_width, R.attr.normal_color
        )

        @JvmField
        val VIDEO_DURATION_TIMELINE_ATTRS = intArrayOf(
            R.attr.video_duration_timeline_corner_radius,
            R.attr.video_duration_timeline_cursor_color, R.attr.video_duration_timeline_cursor_width,
            R.attr.video_duration_timeline_default_background_color, R.attr.video_duration_timeline_default_lines_color,
            R.attr.video_duration_timeline_disabled_alpha, R.attr.video_duration_timeline_lines_height_percent,
            R.attr.video_duration_timeline_lines_interval_ms, R.attr.video_duration_timeline_lines_width,
            R.attr.video_duration_timeline_recorded_background_color,
            R.attr.video_duration_timeline_recorded_lines_color
        )

        /**
         * Multiplies the colour's existing alpha by alpha/255 with integer division, which
         * truncates. For example, a colour alpha of 200 with alpha 128 gives 25600 / 255 = 100.
         * With alpha 255 the colour's alpha is unchanged, and with alpha 0 the result is fully
         * transparent.
         */
        @JvmStatic
        fun applyAlpha(color: Int, alpha: Int): Int {
            val baseAlpha = Color.alpha(color)
            val newAlpha = (baseAlpha * alpha) / 255
            return ColorUtils.setAlphaComponent(color, newAlpha)
        }

        @JvmStatic
        fun resolveColorAttr(attr: Int, view: View): Int {
            val context = view.getContext()
            val value = ThemeResolver.resolveRequired(view.getContext(), view.javaClass.canonicalName, attr)
            // A non-zero resourceId means the attribute points at a colour resource, which is
            // looked up through ColorResources. Otherwise data already holds the literal colour
            // value.
            return if (value.resourceId != 0) {
                ColorResources.ColorResolver.getColor(context, value.resourceId)
            } else {
                value.data
            }
        }

        @JvmStatic
        fun resolveColorOrDefault(context: Context, attr: Int, defaultColor: Int): Int {
            // If resolve returns null, defaultColor is returned. Otherwise the same
            // resourceId/data choice as resolveColorAttr applies.
            return ThemeResolver.resolve(attr, context)?.let { value ->
                if (value.resourceId != 0) {
                    ColorResources.ColorResolver.getColor(context, value.resourceId)
                } else {
                    value.data
                }
            } ?: defaultColor
        }

        /**
         * The value 0, fully transparent black, is never light. Any other colour must have a
         * luminance strictly above 0.5, so white counts as light and black does not.
         */
        @JvmStatic
        fun isLightColor(color: Int): Boolean = color != 0 && ColorUtils.calculateLuminance(color) > 0.5

        @JvmStatic
        fun blendColor(color1: Int, factor: Float, color2: Int): Int {
            // Scales color2's alpha by factor before compositing it over color1. For example, an
            // opaque color2 with factor 0.4 gets alpha round(255 * 0.4) = 102. A factor of 0
            // leaves color1 showing through unchanged.
            val tweaked = ColorUtils.setAlphaComponent(color2, Math.round(Color.alpha(color2) * factor))
            return ColorUtils.compositeColors(tweaked, color1)
        }

        @JvmStatic
        fun setHintText(view: View, info: EditorInfo, connection: InputConnection?) {
            // Does nothing when there is no connection or when a hint is already set, so an
            // existing hint is never overwritten.
            if (connection == null || info.hintText != null) return
            var parent = view.parent
            // Stops at the nearest WithHint ancestor. The loop also ends when a parent is not a
            // View, such as the root's parent, and in that case hintText stays null.
            while (parent is View) {
                if (parent is WithHint) {
                    info.hintText = parent.hint
                    return
                }
                parent = parent.parent
            }
        }

        @JvmStatic
        fun isInSet(descriptor: TypeDescriptor): Boolean =
            TypeChecks.matches(descriptor) && CollectionUtils.contains(
                TypeRegistry.IDS,
                TypeMapper.getName(descriptor)?.key()
            )

        @JvmStatic
        fun getTileModeNameValue(value: Int): String {
            // Only 0 to 3 are named. Any other value, including a negative one, yields "Unknown".
            return when (value) {
                0 -> "Clamp"
                1 -> "Repeated"
                2 -> "Mirror"
                3 -> "Decal"
                else -> "Unknown"
            }
        }

        /**
         * Invokes [block] directly with [value] while the thread context of [context] is installed,
         * restoring the previous thread context afterwards.
         */
        @JvmStatic
        fun runWithCoroutineContext(
            context: CoroutineContext,
            value: Any?,
            countOrElement: Any?,
            block: BinaryFunction<Any?, Any?, Any?>,
            continuation: Continuation<Any?>
        ): Any? {
            // The state returned by update must be handed back to restore. The finally block
            // restores it even when block throws.
            val oldState = ThreadContextUtils.update(context, countOrElement)
            return try {
                block.invoke(value, ContextContinuation(continuation, context))
            } finally {
                ThreadContextUtils.restore(context, oldState)
            }
        }
    }

    /**
     * The options argument is ignored. The method returns false only on IOException, and any other
     * exception propagates. Level 3 is Log.DEBUG, so the failure is logged only when debug logging
     * is enabled for the tag.
     */
    override fun encode(data: ByteBuffer?, file: File?, options: EncodeOptions?): Boolean {
        return try {
            ByteBufferUtils.writeToFile(data, file)
            true
        } catch (e: IOException) {
            if (Log.isLoggable("ByteBufferEncoder", 3)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e)
            }
            false
        }
    }

    /**
     * Intentionally empty, so calling it has no effect.
     */
    override fun release() {}

    override fun createCleaner(params: CleanerParams?): Any {
        val registry = CleanerRegistry()
        val refQueue = registry.queue
        val refs = registry.refs
        // The ref and the runnable share the registry's queue and refs collection. The ref is
        // added to refs before the thread starts.
        val ref = CleanerRef(registry, refQueue, refs)
        refs.add(ref)
        val runnable = CleanerRunnable(refQueue, refs)
        val thread = Thread(runnable, "MlKitCleaner")
        // As a daemon, the thread does not keep the process alive. Every call starts a new thread
        // and returns a new registry.
        thread.setDaemon(true)
        thread.start()
        return registry
    }

    /**
     * Returns the SoLoader result unchanged.
     */
    override fun loadLibrary(libName: String?): Boolean = SoLoader.o(0, libName)

    override fun get(): Any? {
        val immutableList = CollectionConstants.LIST
        return sa_2.e.zza().zzc()
    }

    /**
     * Returns a new map on every call, so callers do not share a cache. ConcurrentHashMap rejects
     * null keys and values.
     */
    override fun createCache(): Any = ConcurrentHashMap<Any, Any>()
}

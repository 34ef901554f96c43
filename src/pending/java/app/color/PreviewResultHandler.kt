package app.color

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.p0_2
import animation3.PreviewResult
import app.enums.PlayerListener
import app.gallery.ui.GalleryFragment
import deferred.DeferredValue
import deferred.ValueProvider
import dispatch.EventDispatcher
import nativecrash.NativeComponent
import nativecrash.NativeComponentProxy
import playback.TimelineAction
import player.PlayerHost
import kotlin.math.pow

class PreviewResultHandler(val target: Any, val mode: Int) :
    RequestParams, EventDispatcher.CurveFunction, p0_2,
    DeferredValue.Handler {
    override fun applyCurve(input: Double): Double {
        target as ProgressCallback
        // This is the same power curve as ExtractorsFactory.applyCurve plus shift, with
        // linearOffset added on the linear branch.
        return if (input >= target.threshold) {
            (target.scale * input + target.offset).pow(target.exponent) + target.shift
        } else {
            target.linearOffset + target.slope * input
        }
    }

    override fun invoke(value: Any) {
        // mode 1 expects a TimelineAction target, and every other mode ignores target.
        when (mode) {
            1 -> {
                target as TimelineAction
                value as PlayerHost.Listener
                value.onBufferChanged(target.request)
            }
            else -> (value as PlayerListener).onMaxSeekToPreviousPositionChanged()
        }
    }

    override fun onAvailable(provider: ValueProvider) {
        target as NativeComponentProxy
        // The debug message is only written when that log tag is enabled at DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        val nativeComponent = provider.get() as NativeComponent
        // The component is published through componentRef, so other holders of the same reference
        // can see it.
        target.componentRef.set(nativeComponent)
    }

    override fun b(bundle: Bundle, key: String) {
        target as GalleryFragment
        val result = bundle.getParcelable<PreviewResult>("KEY_PREVIEW_RESULT")
        // A missing or unconfirmed result is ignored.
        if (result != null && result.confirmed) {
            // Find the resource the confirmed preview belongs to.
            val resource = target.getGalleryState().resources.firstOrNull { it.sourceUri == result.sourceUri }
                ?: return
            target.selectionListener?.onResourceSelected(resource)
        }
    }
}

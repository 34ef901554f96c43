/*
 * Gathers static helpers for coroutine jobs, text-field sizing, sorted-array search, reader
 * draining and JSON lookup, while the class's instances implement three interfaces by delegating
 * each method to one outside call. The coroutine helpers read the Job element of a context and
 * treat a missing Job as active or as nothing to cancel.
 */
package animation

import android.graphics.drawable.Drawable
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText
import app.core.ext.AutoSizeTextUtils
import app.core.logging.LoggerHolder
import app.editor.interaction.getImageCornerRadius
import app.editor.interaction.getPadding
import com.google.android.gms.internal.measurement.dc_2
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import org.json.JSONException
import org.json.JSONObject
import java.io.Reader
import java.io.StringWriter
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

class UiHelpers : fx.p_2<Any>, sv.f_2<Any>, ut.e0_2<Any> {
    companion object {
        @JvmField
        val SHARED_INSTANCE = UiHelpers()

        /**
         * Throws the job's own cancellation exception only when a Job is present and no longer
         * active; without a Job it returns normally.
         */
        @JvmStatic
        fun ensureJobActive(context: CoroutineContext) {
            context[Job]?.let {
                if (!it.isActive) {
                    throw it.getCancellationException()
                }
            }
        }

        @JvmStatic
        fun isJobActive(context: CoroutineContext): Boolean = context[Job]?.isActive ?: true

        /**
         * checkNotNull throws IllegalStateException, with the context in its message, when no Job
         * is present.
         */
        @JvmStatic
        fun requireJob(context: CoroutineContext): Job =
            checkNotNull(context[Job]) {
                "Current context doesn't contain Job in it: $context"
            }

        @JvmStatic
        fun cancelJob(context: CoroutineContext, e: CancellationException?) {
            context[Job]?.cancel(e)
        }

        @JvmField
        val PROVIDER_INSTANCE = UiHelpers()

        /**
         * When b returns null, the runtime class's simple name (or its full toString when
         * simpleName is null, as for anonymous classes) and the result of c are passed to n_2.h,
         * whose result is returned.
         */
        @JvmStatic
        fun <T : Any> v40.b_2<T>.findSerializerOrThrow(encoder: u40.d_2, value: T): r40.l_2<T> =
            this.b(encoder, value) ?: run {
                val subClass = value::class
                val baseClass = this.c()
                com.facebook.react.uimanager.events.n_2.h(subClass.simpleName ?: subClass.toString(), baseClass)
            }

        @JvmStatic
        fun createScope(): CompletableJob = Job()

        /**
         * Cancels before joining, so join waits for a job that is already winding down.
         */
        @JvmStatic
        suspend fun Job.cancelAndJoin() {
            cancel(null)
            join()
        }

        @JvmStatic
        fun adjustEditTextPadding(editText: AppCompatEditText, text: CharSequence?) {

            // Length buckets: null or up to 16 chars gives 1, 17..22 gives 2, 23..30 gives 3,
            // 31..40 gives 4, and over 40 falls back to 1; for example, 25 chars gives 3.
            var textSizeType = 1
            if (text != null) {
                if (text.length > 16) {
                    if (text.length <= 22) {
                        textSizeType = 2
                    } else if (text.length <= 30) {
                        textSizeType = 3
                    } else if (text.length <= 40) {
                        textSizeType = 4
                    }
                }
            }
            // A missing context leaves both size and padding at 0.
            val textSize = editText.context?.resources?.getDimensionPixelSize(textSizeType.getImageCornerRadius()) ?: 0
            val padding = editText.context?.resources?.getDimensionPixelOffset(textSizeType.getPadding()) ?: 0

            AutoSizeTextUtils.setTextSizeIfChanged(editText, textSize)
            editText.setPadding(editText.paddingLeft, padding, editText.paddingRight, padding)
            // compoundDrawables holds left, top, right and bottom; each non-null one gets square
            // bounds of the text size, because setCompoundDrawables uses the drawables' existing
            // bounds.
            editText
                .compoundDrawables
                .asSequence()
                .onEach { drawable: Drawable? ->
                    drawable?.setBounds(0, 0, textSize, textSize)
                }
                .toList().let {
                    editText.setCompoundDrawables(it[0], it[1], it[2], it[3])
                }
        }

        @JvmStatic
        fun CoroutineContext.cancelChildren() {
            // Only direct children are cancelled; the context's Job itself stays active.
            this[Job]?.children?.forEach { it.cancel(null) }
        }

        @JvmStatic
        fun Job.cancelChildren() {
            children.forEach { it.cancel(null) }
        }


        @JvmField
        val EMPTY_OBJECT_ARRAY: Array<Any?> = arrayOfNulls(0)
        @JvmField
        val EMPTY_INT_ARRAY: IntArray = IntArray(0)


        // true for every byte outside the UTF-8 continuation range 0x80..0xBF
        @JvmStatic
        fun Byte.isContinuationByte(): Boolean {
            return this > -65
        }

        // maps a zero-based ordinal to its 1-based value, 1 when out of range
        @JvmStatic
        fun Int.fromOrdinal(): Int {
            intArrayOf(1, 2, 3, 4, 5, 6).forEach {
                if (it - 1 == this) return@fromOrdinal it
            }
            return 1
        }

        /**
         * Expects the first cap elements sorted ascending; for example, [2,5,9] with cap 3 and
         * index 6 ends with low 2 and returns inv(2) = -3, so the insertion point is -result - 1.
         */
        @JvmStatic
        fun IntArray.binarySearchIndex(cap: Int, index: Int): Int {
            var low = 0
            var high = cap - 1
            while (low <= high) {
                val mid = (low + high) ushr 1 // compute mid point.
                val i = this[mid]

                when {
                    i < index -> low = mid + 1  // the key is in the upper half
                    i > index -> high = mid - 1 // the key is in the lower half
                    else -> return mid          // the key is found at mid
                }
            }
            return low.inv()  // no exact match was found, return the -(insertion point)
        }

        /**
         * Copies in 8192-char chunks until read returns -1; the reader is left open for the
         * caller.
         */
        @JvmStatic
        fun readAll(r: java.io.Reader): String {
            val sb = StringWriter()
            val rsb = CharArray(8192)
            while (true) {
                val n: Int = r.read(rsb)
                if (n < 0) break
                sb.write(rsb, 0, n)
            }
            return sb.toString()
        }

        /**
         * getJSONObject throws JSONException for a missing key and for a non-object value, so both
         * cases log a warning and return null; the second logger is skipped when unset.
         */
        @JvmStatic
        fun JSONObject.getJsonObjectOrNull(key: String): JSONObject? {
            return try {
                getJSONObject(key)
            } catch (exception: JSONException) {
                val message = "Key: $key not exist"
                Log.w("JsonEx", message, null)
                LoggerHolder.logger?.w("JsonEx", message)
                null
            }
        }
    }

    override fun zza(): Any {
        return dc_2.e.zza().zze()
    }

    override fun e(container: sv.u_2): Any {
        return ox.c_2.a_2(container.c(nx.a_2::class.java))
    }

    override fun f(): Any {
        return fx.o_2<Any, Any>()
    }
}

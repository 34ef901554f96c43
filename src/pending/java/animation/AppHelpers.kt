/*
 * Gathers unrelated helpers. The class implements several interfaces with stub or fixed answers.
 * Its companion adds Koin lookup, dispatcher caching, path splitting, Bundle access and checked
 * Long-to-Int narrowing. The dispatcher getters store their results in the receiver's map k under
 * distinct keys. getRootPrefixLength sizes the root that toFilePathComponents cuts off before it
 * splits the rest.
 */
package animation

import android.net.Uri
import android.os.Bundle
import com.google.android.gms.internal.measurement.sa_2
import java.io.File
import java.util.concurrent.ConcurrentSkipListMap
import kotlin.math.min
import org.json.JSONObject
import app.background.EditorMode
import app.background.SerializableCameraRecording

class AppHelpers : fx.p_2, m5.q, sv.f_2, e40.a_2.c_2, ut.e0_2 {

    fun w.coerceInRange(maxValue: Float): Float =
        (this.a(t1_2.a_5).e(o_2(0f), o_2(maxValue)) as o_2).a

    override fun a(descriptor: Any?): Iterable<*> {
        t20.x_2.p
        val supertypes: Collection<w30.e0_2> = (descriptor as g20.e_2).j().c()
        return f40.r(f40.v_2.F(supertypes.asSequence(), t20.v_2.h))
    }

    override fun b() {}

    /**
     * Ignores both arguments; each call returns a new m5.l_2.
     */
    override fun d(id: Int, type: Int): m5.j0_2 = m5.l_2()

    override fun e(provider: sv.u_2): Any {
        return px.d_2(provider.c(px.i_2::class.java))
    }

    override fun f(): Any {
        // Each call returns a new empty sorted map with natural ordering, so keys put into it must
        // be mutually Comparable.
        return ConcurrentSkipListMap<Any, Any>()
    }

    override fun l(finalSource: m5.e0_2) {}

    override fun zza(): Any? {
        ut.g0_2.a_5
        return sa_2.e.zza().zze().toInt()
    }

    companion object {
        /**
         * AppHelpers has no fields, so these three distinct instances behave alike, though
         * identity comparisons tell them apart.
         */
        val INSTANCE = AppHelpers()
        val SHARED_INSTANCE = AppHelpers()
        val DEFAULT_INSTANCE = AppHelpers()
        fun resolveKoinInstance(
            clazz: Class<*>,
            qualifier: t90.a_2?,
            parameters: (() -> Any?)?
        ): Any? {
            val kClass = clazz.kotlin
            // Throws IllegalStateException when b1.b_2.e holds no Koin instance.
            val koin = b1.b_2.e ?: throw IllegalStateException("KoinApplication has not been started")
            return koin.a.b.a(parameters, kClass, qualifier)
        }

        /**
         * Uses r[0], r[1] and r[2], r[3] as two opposite corners: [10, 20, 50, 100] gives height
         * 40 and width 80, so 40 is returned.
         */
        fun getSmallestSide(r: IntArray): Int {
            val height = r[2] - r[0]
            val width = r[3] - r[1]
            return min(height, width)
        }

        /**
         * The dispatcher is built from executor b on the first call, then reused from map k under
         * "QueryDispatcher".
         */
        fun d7.v_2.getQueryDispatcher(): i40.c0_2 {
            val map = k
            var dispatcher = map["QueryDispatcher"]
            if (dispatcher == null) {
                val executor = b
                dispatcher = i40.f1_2(executor)
                map["QueryDispatcher"] = dispatcher
            }
            return dispatcher as i40.c0_2
        }

        fun getRootPrefixLength(path: String): Int {
            // With '/' as the separator: "/a" gives 1, "C:" gives 2 and "C:/x" gives 3, while
            // "abc", "a/b" and "" give 0.
            return when (val slash = path.indexOf(File.separatorChar)) {
                // For a double leading separator the root runs through the separator after the
                // second name: "//srv/share/x" gives 12 ("//srv/share/"), "//srv/share" gives its
                // length 11, and "//srv" gives just 1.
                0 -> if (path.length > 1 && path[1] == File.separatorChar) {
                    path.indexOf(File.separatorChar, 2).takeIf { it >= 0 }
                        ?.let { nextSlash ->
                            path.indexOf(File.separatorChar, nextSlash + 1).takeIf { it >= 0 }
                                ?.let { it + 1 }
                                ?: path.length
                        } ?: slash + 1
                } else {
                    slash + 1
                }

                -1 -> if (path.endsWith(':')) path.length else 0
                else -> if (path[slash - 1] == ':') slash + 1 else 0
            }
        }

        /**
         * Caches the same way as the query getter, but over executor c and under its own key, so
         * the two dispatchers stay distinct.
         */
        fun d7.v_2.getTransactionDispatcher(): i40.c0_2 {
            val map = k
            var dispatcher = map["TransactionDispatcher"]
            if (dispatcher == null) {
                val executor = c
                dispatcher = i40.f1_2(executor)
                map["TransactionDispatcher"] = dispatcher
            }
            return dispatcher as i40.c0_2
        }


        /**
         * For "/a/b/" the root is "/" and the segments are [a, b, ""]; an empty remainder gives an
         * empty list.
         */
        fun File.toFilePathComponents(): o10.b_2 {
            val filePath = path
            val rootName = filePath.substring(0, getRootPrefixLength(filePath))
            val pathSegments = filePath.substring(rootName.length)
                .takeIf(String::isNotEmpty)
                ?.split(File.separatorChar)
                ?.map(::File)
                ?: emptyList()
            return o10.b_2(File(rootName), pathSegments)
        }

        fun Bundle.getBundleValue(
            key: String,
            type: Class<*>,
            default: Any?
        ): Any? {
            // A missing or null value returns default with no type check; a value of the wrong
            // class makes check throw IllegalStateException.
            val value: Any = get(key) ?: return default
            check(type.isAssignableFrom(value::class.java)) {
                String.format(
                    "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    key, type.canonicalName, value::class.java.canonicalName)
            }
            return value
        }

        /**
         * Always writes under the fixed key "value"; Int, Float and any other type are stored as
         * strings.
         */
        fun Bundle.putBundleValue(value: Any) {
            when (value) {
                is Double -> putDouble("value", value)
                is Long -> putLong("value", value)
                else -> putString("value", value.toString())
            }
        }
        fun toIntSafe(value: Long): Int {
            // Prevents toInt() from keeping only the low 32 bits, which would turn 2147483648 into
            // -2147483648.
            if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
                throw RuntimeException("A cast to int has gone wrong. Please contact the mp4parser discussion group (" + value + ")")
            }
            return value.toInt()
        }
    }
}

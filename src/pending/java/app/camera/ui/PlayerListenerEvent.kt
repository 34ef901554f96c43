package app.camera.ui

import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1

class PlayerListenerEvent(
    eventSource: mq.b_2.a_2,
    component: com.google.android.exoplayer2.n_2,
    options: pq.g_2,
) : ks.q.a_2<mq.b_2> {

    /**
     * Calls s before f on each listener.
     */
    override fun invoke(listener: mq.b_2) {
        listener.s()
        listener.f()
    }

    companion object {
        /** Appends [list] and [suffix] to [builder] and returns the built text. */
        @JvmStatic
        fun appendAndBuild(builder: StringBuilder, list: List<*>, suffix: Char): String {
            // The list is appended as its toString, so [1, 2] with suffix ')' adds "[1, 2])" to
            // what the builder already holds.
            builder.append(list)
            builder.append(suffix)
            return builder.toString()
        }

        /** Creates a reflective reference to a one-receiver property of [owner]. */
        @JvmStatic
        fun propertyReference(owner: Class<*>, name: String, signature: String, flags: Int): KProperty1<*, *> =
            Reflection.property1(PropertyReference1Impl(owner, name, signature, flags))
    }
}

/*
 * Serves as both a value mapper and a config provider, with two fixed instances. Its companion
 * also wraps an int in a state holder and pairs a resolution context with annotations.
 */
package runtime

import com.google.android.gms.internal.measurement.wb_2
import com.google.android.gms.internal.measurement.xb_2
import config.ConfigProvider
import mapping.ValueMapper
import resolution.ResolutionContext
import resolution.ResolvedAnnotations
import sourcemodel.AnnotationsOwner
import state.IntStateHolder

class FlagProvider : ValueMapper, ConfigProvider {
    companion object {
        @JvmField
        val primary = FlagProvider()

        @JvmField
        val secondary = FlagProvider()

        fun intStateOf(value: Int): IntStateHolder = IntStateHolder(value)

        fun ResolutionContext.withAnnotations(annotationsOwner: AnnotationsOwner): ResolvedAnnotations =
            ResolvedAnnotations(this, annotationsOwner, false)
    }

    override fun zza(): Any = (wb_2.e.d.zza() as xb_2).zza()

    /**
     * Null passes through; any non-ByteArray input throws ClassCastException.
     */
    override fun apply(p0: Any?): Any? = p0 as ByteArray?
}

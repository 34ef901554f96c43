/*
 * Gathers unrelated helpers on one companion object: rectangles from packed values, identity
 * strings, remembered composition state, built-in collection lookup, property name derivation,
 * line index search, a lazily created shared cache and assertions. The remember helpers share one
 * pattern: they open groups on the UiComposer and read the next slot. On the empty sentinel they
 * create a state and store it, so later passes reuse the same object. They then close the groups
 * in reverse order. Apart from the cache, the per-thread observer registry and the fixed
 * instances, the helpers keep no state.
 */
package runtime

import androidx.lifecycle.m1_2
import app.asset.Asset
import builtins.BuiltInsLookup
import catalog.BuiltInsCatalog
import collectionmap.CollectionMapping
import com.google.android.gms.internal.measurement.qb_2
import com.google.android.gms.internal.measurement.rb_2
import config.ConfigProvider
import geometry.Bounds
import geometry.OffsetMath
import geometry.SizeMath
import kotlin.reflect.KClass
import lookup.DescriptorNames
import ly.img.android.pesdk.backend.model.state.AssetConfig
import model.ClassModel
import names.QualifiedName
import names.SimpleName
import navcore.ViewEntry
import segments.SegmentedBuffer
import settings.ToggleSetting
import state.DefaultPolicy
import state.DerivedStateObserver
import state.DerivedValueState
import state.EffectLauncher
import state.FlowCollectTask
import state.MutableValueState
import state.MutationPolicy
import state.SnapshotFlowTask
import state.SnapshotValueState
import state.StateProducerTask
import state.StateSlots
import state.UiComposer
import streams.BlockStream
import streams.StateStream
import streams.ValueStream
import tasks.EmptyTaskContext
import tasks.TaskContext
import vectors.ObjectVector

class ComposeHelpers : ConfigProvider {
    /**
     * Casts the result of qb_2.e.d.zza() to rb_2, so any other type fails with ClassCastException.
     */
    override fun zza(): Any = (qb_2.e.d.zza() as rb_2).zzb()

    companion object {
        @JvmField
        var cache: SharedInstanceCache? = null

        @JvmField
        val primary = ComposeHelpers()

        @JvmField
        val disabledSetting = ToggleSetting(false)

        @JvmField
        val secondary = ComposeHelpers()

        /** Builds bounds from a packed offset and a packed size. */
        infix fun Long.rectFromOffsetAndSize(other: Long): Bounds {
            // Example: offset (10, 20) with size (30, 40) gives Bounds(10, 20, 40, 60), as right
            // and bottom are offset plus extent.
            return Bounds(
                OffsetMath.x(this),
                OffsetMath.y(this),
                OffsetMath.x(this) + SizeMath.width(other),
                OffsetMath.y(this) + SizeMath.height(other)
            )
        }

        // Writes the simple class name, an opening brace and the identity hash in hex, so an
        // instance of Foo with hash 1f yields "Foo{1f"; a null instance writes "null".
        fun appendIdentity(instance: Any?, builder: StringBuilder) {
            if (instance == null) {
                builder.append("null")
            } else {
                var simpleName = instance.javaClass.simpleName
                // Java reports an empty simple name for anonymous classes, which sends them to the
                // fallback below.
                if (simpleName.length <= 0) {
                    // Could be anonymous or inner, perhaps even both; just take last
                    // part of fully-qualified name.
                    simpleName = instance.javaClass.name
                    val lastDot = simpleName.lastIndexOf('.')
                    // A name such as "com.x.Outer$1" becomes "Outer$1"; a name with no dot, or a
                    // dot only at position 0, is kept whole.
                    if (lastDot > 0) {
                        simpleName = simpleName.substring(lastDot + 1)
                    }
                }

                builder.append(simpleName)
                builder.append('{')
                builder.append(Integer.toHexString(System.identityHashCode(instance)))
            }
        }

        /** Collects this stream into a remembered state; bit 2 of [defaults] selects the empty context. */
        fun ValueStream<*>.rememberFlowState(
            value: Any?,
            context: TaskContext,
            composer: UiComposer,
            defaults: Int
        ): MutableValueState<Any?> {
            var flowContext = context
            composer.startGroup(-606625098)
            // When bit 2 is set, the passed context is ignored; for example defaults 2 always
            // collects on EmptyTaskContext.
            if ((defaults and 2) != 0) {
                flowContext = EmptyTaskContext
            }
            val flowEffect = FlowCollectTask(flowContext, this, null)
            composer.startGroup(-1703169085)
            composer.startGroup(-492369756)
            var slot = composer.nextSlot()
            // Only the first pass creates the state from the initial value, and later passes reuse
            // the stored object, so the collector keeps writing into one state.
            if (slot === UiComposer.Slots.empty) {
                slot = createMutableState(value)
                composer.updateSlot(slot)
            }
            composer.endGroup()
            @Suppress("UNCHECKED_CAST")
            val state = slot as MutableValueState<Any?>
            // The producer task gets both the collecting task and the remembered state, so emitted
            // values land in the state this method returns.
            EffectLauncher.launch(this, flowContext, StateProducerTask(flowEffect, state, null), composer)
            composer.endGroup()
            composer.endGroup()
            return state
        }

        fun StateStream<*>.rememberStateFrom(composer: UiComposer): MutableValueState<Any?> {
            composer.startGroup(-1439883919)
            // Passes defaults 0 with EmptyTaskContext, seeding the state from the stream's current
            // value.
            val state = rememberFlowState(value, EmptyTaskContext, composer, 0)
            composer.endGroup()
            return state
        }

        fun mapToReadOnly(kotlinType: ClassModel): ClassModel {
            // Fails with IllegalArgumentException when the type's qualified name has no entry in
            // the mapping.
            val readOnlyClassId =
                CollectionMapping.mutableToReadOnly[DescriptorNames.fqNameOf(kotlinType)]
                    ?: throw IllegalArgumentException("Given class $kotlinType is not a read-only collection")

            return BuiltInsLookup.builtInsOf(kotlinType).classByName(readOnlyClassId)
        }

        fun threadLocalRegistry(): ObjectVector<DerivedStateObserver> {
            // Each thread gets its own vector; the first call on a thread stores an empty one so
            // later calls there reuse it.
            val threadLocal = StateSlots.observerSlot
            @Suppress("UNCHECKED_CAST")
            val registry = threadLocal.get() as ObjectVector<DerivedStateObserver>?
                ?: run {
                    val newRegistry = ObjectVector<DerivedStateObserver>(emptyArray())
                    threadLocal.set(newRegistry)
                    newRegistry
                }
            return registry
        }

        fun derivedState(calculation: Function0<Any?>): DerivedValueState<Any?> {
            // Uses a null policy; the overload below takes an explicit one.
            return DerivedValueState(null, calculation)
        }

        fun derivedState(
            policy: MutationPolicy<Any?>?,
            calculation: Function0<Any?>
        ): DerivedValueState<Any?> {
            return DerivedValueState(policy, calculation)
        }

        fun resolveBuiltIn(fqName: QualifiedName, builtIns: BuiltInsCatalog): ClassModel? {
            // Returns null when the name has no mapped class id, before the catalog is consulted.
            val classId = CollectionMapping.mapToClassId(fqName) ?: return null
            return builtIns.classByName(classId.asSingleName())
        }

        fun Map<String, ViewEntry?>.filterKeysBy(predicate: Function1<String, Boolean>): ArrayList<String> {
            // Keeps only keys whose entry is non-null, not stopped and not discarded, then applies
            // the predicate, in map iteration order.
            return this.filterValues { it != null && !it.isStopped && !it.isDiscarded }
                .keys.filterTo(ArrayList()) { predicate(it) }
        }

        fun mutableStateOf(initialValue: Any?, policy: MutationPolicy<Any?>): SnapshotValueState<Any?> =
            SnapshotValueState(initialValue, policy)

        fun createMutableState(initialValue: Any?): SnapshotValueState<Any?> =
            mutableStateOf(
                initialValue,
                DefaultPolicy.instance
            )

        /** Bit 4 of [defaults] turns on decapitalizing, bit 8 drops [backingFieldPrefix]. */
        fun toPropertyName(
            propertyId: SimpleName,
            prefix: String,
            backingFieldPrefix: String?,
            defaults: Int
        ): SimpleName? {
            // Bit 8 has priority: once it is clear and a backing prefix is given, bit 4 is never
            // consulted.
            val asField = (defaults and 4) != 0
            val addedPrefix = if ((defaults and 8) != 0) null else backingFieldPrefix
            if (propertyId.isSpecial) {
                return null
            }
            val p1 = propertyId.identifier
            // With prefix "get", "getName" passes, while "get" (nothing after it) and "getter"
            // (lower-case 't' after it) are rejected.
            if (!p1.startsWith(prefix) || p1.length == prefix.length || p1[prefix.length] in 'a'..'z') {
                return null
            }
            if (addedPrefix != null) {
                // The remainder is used as is, so backing prefix "_" and "getName" give "_Name".
                return SimpleName.of(addedPrefix + p1.removePrefix(prefix))
            }
            if (!asField) {
                // Without the field bit the original name is returned unchanged, prefix included.
                return propertyId
            }

            var suggested = p1.removePrefix(prefix)
            if (suggested.isNotEmpty() && m1_2.o(0, suggested)) {
                if (suggested.length != 1 && m1_2.o(1, suggested)) {
                    // Lower-case the leading run of capitals, keeping the last one for the next word.
                    val firstLower = suggested.indices.firstOrNull { !m1_2.o(it, suggested) }
                    suggested = if (firstLower != null) {
                        val end = firstLower - 1
                        m1_2.t(suggested.substring(0, end)) + suggested.substring(end)
                    } else {
                        m1_2.t(suggested)
                    }
                } else if (suggested.isNotEmpty()) {
                    val first = suggested[0]
                    // Only ASCII 'A' to 'Z' is lower-cased here, and only the first character.
                    if (first in 'A'..'Z') {
                        suggested = first.lowercaseChar() + suggested.substring(1)
                    }
                }
            }

            // Returns null rather than an invalid name when the converted text fails the validity
            // check.
            return if (SimpleName.isValid(suggested)) SimpleName.of(suggested) else null
        }

        fun Any?.rememberAndSetValue(composer: UiComposer): MutableValueState<Any?> {
            composer.startGroup(-1058319986)
            composer.startGroup(-492369756)
            var slot = composer.nextSlot()
            if (slot === UiComposer.Slots.empty) {
                // The first pass creates the state from the receiver; the write below then
                // refreshes it on every pass, so it always holds the latest argument.
                slot = createMutableState(this)
                composer.updateSlot(slot)
            }
            composer.endGroup()
            @Suppress("UNCHECKED_CAST")
            val state = slot as MutableValueState<Any?>
            state.value = this
            composer.endGroup()
            return state
        }

        // Throws RuntimeException naming the type's simple name and the id when the lookup yields
        // null.
        fun AssetConfig.requireAsset(classRef: KClass<*>, id: String): Asset =
            G(classRef.java, id) ?: throw RuntimeException(
                "Does not found required Asset of type \"${classRef.java.simpleName}\" with id \"$id\" "
            )

        /** Binary-searches the index table for offset + 1; a miss yields its insertion point. */
        fun SegmentedBuffer.findLineIndex(offset: Int): Int {
            // With lineIndices [0, 5, 12] over range 0..2, offset 4 searches 5 and returns 1;
            // offset 6 searches 7, misses with -3, and inv turns that into 2.
            val index = lineIndices.searchLine(offset + 1, 0, value.size - 1)
            return if (index < 0) index.inv() else index
        }

        private fun IntArray.searchLine(offset: Int, startIndex: Int, endIndex: Int): Int {
            var low = startIndex
            var high = endIndex
            while (low <= high) {
                // The unsigned shift keeps the midpoint correct even if low + high overflows Int.
                val midIndex = (low + high).ushr(1)
                val l = this[midIndex]
                when {
                    l < offset -> low = midIndex + 1
                    l > offset -> high = midIndex - 1
                    else -> return midIndex
                }
            }
            // A miss encodes the insertion point p as -p - 1, which inv in the caller maps back to
            // p.
            return -low - 1
        }

        fun produceValueFlow(valueProducer: Function0<Any?>): BlockStream<Any?> {
            val producer = SnapshotFlowTask(
                valueProducer,
                null
            )
            return BlockStream(producer)
        }

        @Synchronized
        fun getInstance(
            key: InstanceKey
        ): SharedInstance {
            // The lock on this method keeps concurrent first calls from creating two caches.
            if (ComposeHelpers.cache == null) {
                ComposeHelpers.cache = SharedInstanceCache()
            }
            return ComposeHelpers.cache!!.get(key) as SharedInstance
        }

        // Float.hashCode goes through the float's bit pattern, so 0.0f and -0.0f hash differently.
        fun hashFloat(value: Float): Int = value.hashCode()

        fun pairOf(first: String, second: Any?): Pair<String, Any?> = Pair(first, second)

        // Throws whether or not JVM assertions are enabled, unlike the standard assert.
        fun assert(condition: Boolean) {
            if (!condition) {
                throw AssertionError()
            }
        }

        fun assert(condition: Boolean, message: String) {
            if (!condition) {
                throw AssertionError(message)
            }
        }

        // This overload fails only on null, not on false.
        fun assert(value: Any?) {
            if (value == null) {
                throw AssertionError()
            }
        }

        fun assert(value: Any?, message: String) {
            if (value == null) {
                throw AssertionError(message)
            }
        }
    }
}

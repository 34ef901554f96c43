/*
 * Holds a settings object's values in delegated properties that register themselves, in creation
 * order, in one shared list, so a property's list index is its key in snapshots and parcels.
 * createSaveState and restoreState copy raw values out and back in by that index. writeToParcel
 * writes one SerializedValue per property, and the Parcel constructor buffers them so each
 * delegate's init block can take its entry by the same index. resetProperties has each delegate
 * check allowsPropertyEditing for its feature, which decides whether reads return the stored or
 * the default value and whether writes are kept and raise events. Delegates must be created in the
 * same order when a parcel is written and when it is read.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import java.io.Serializable
import editor.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import kotlin.reflect.KProperty
import parceling.ParcelHelper
import revert.Revertible

abstract class ImglySettings : Settings<Enum<*>> {
    private var hasRevertibleValues = false
    /**
     * Filled by each SettingsDelegate's init block; a property's position here is its index in
     * snapshots and parcels.
     */
    private val properties = ArrayList<ValueProperty<*>>()
    private val dirtyFlags by lazy {
        properties.map { it.isPersistent }.toTypedArray()
    }

    constructor() : super()

    open fun allowsEditing() = true
    /**
     * Per-feature gate used by refreshState; by default every feature follows allowsEditing, so
     * the base class allows all of them.
     */
    open fun allowsPropertyEditing(feature: Feature?) = allowsEditing()

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    /**
     * Until this runs, every delegate stays in RESET_TO_NULL, where reads and writes go straight
     * to the stored value and raise no events.
     */
    override fun resetProperties() {
        properties.forEach {
            it.refreshState()
        }
    }

    /**
     * Snapshot in property order; each entry comes from rawValue, so it is resolved according to
     * that property's RevertStrategy.
     */
    override fun createSaveState(): Any? = properties.map { it.rawValue }

    /**
     * Puts back every value of a snapshot from [createSaveState] and raises each value's events.
     */
    override fun restoreState(state: Any?) {
        (state as List<*>).forEachIndexed { i, value ->
            properties[i].rawValue = value
            // Events go out with true as the second argument here, while a plain setValue passes
            // false.
            for (key in properties[i].keys) {
                dispatchEvent(key, true)
            }
        }
    }

    /**
     * Only properties with checkIsDirty set and in PROPERTIES_SET can report a change from their
     * default.
     */
    override fun hasDirtyProperties(): Boolean {
        return properties.any {
            it.isDirty()
        }
    }

    /**
     * Layout: superclass data, then the property count, then one SerializedValue per property in
     * list order; the Parcel constructor reads back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(properties.size)
        for (property in properties) {
            val serializedValue = SerializedValue(property)
            dest.writeParcelable(serializedValue, 0)
        }
    }

    /**
     * Holds values read from a parcel until the matching delegate registers; each entry is set to
     * null once it is consumed.
     */
    private val parcelValues = ArrayList<Any?>()

    constructor(parcel: Parcel?) : super(parcel) {
        if (parcel != null) {
            // readParcelable needs a class loader that can find SerializedValue in order to
            // unmarshal it.
            val classLoader = SerializedValue::class.java.classLoader

            val size = parcel.readInt()
            // A count of zero or below reads nothing, so delegates keep their defaults.
            if (size > 0) {
                repeat(size) {
                    parcelValues.add(parcel.readParcelable<SerializedValue>(classLoader))
                }
            }

            // Restores delegates already registered at this point; delegates created later take
            // their entry in their own init block, by index.
            properties.forEachIndexed { i, property ->
                property.restoreFrom(parcelValues[i]!! as SerializedValue)
                parcelValues[i] = null
            }
        }
    }

    inner class SettingsDelegate<T>(
        defaultValue: T,
        override val valueType: Class<*>?,
        private val revertStrategy: RevertStrategy,
        private val checkIsDirty: Boolean,
        override val keys: Array<String>,
        private val featureKey: Feature?,
        private val beforeRead: (() -> Unit)?,
        private val afterRead: (() -> Unit)?,
        private val beforeWrite: (() -> Unit)?,
        private val afterWrite: (() -> Unit)?
    ) : ValueProperty<T> {
        private val defaultValue: T = defaultValue
        override var value: T? = defaultValue
        /**
         * Raw access used by snapshots; it ignores the licence state, so restoreState can write
         * even where setValue would drop the change.
         */
        override var rawValue: Any?
            get() {
                beforeRead?.invoke()
                try {
                    return ValueHelper.resolve(value, revertStrategy)
                } finally {
                    afterRead?.invoke()
                }
            }
            set(newValue) {
                // The after hooks run in finally blocks, so they still run if resolving or writing
                // throws.
                beforeWrite?.invoke()
                try {
                    val copy = if (revertStrategy == RevertStrategy.CLONE_REVERT) {
                        ValueHelper.copy(newValue)
                    } else newValue

                    when (revertStrategy) {
                        // Refills the existing list in place instead of replacing it; entries that
                        // are not ListItem are skipped, and each kept layer first gets its saved
                        // state back if it carries one. Example: a three-entry snapshot with one
                        // non-ListItem leaves two layers.
                        RevertStrategy.SETTINGS_LIST_REVERT -> {
                            @Suppress("UNCHECKED_CAST")
                            val list = value as MutableList<Settings<*>>
                            list.clear()
                            for (it in newValue as List<*>) {
                                if (it !is ValueHelper.ListItem) {
                                    continue
                                }
                                val property = it.property

                                if (property != null) {
                                    it.layerSettings.restoreState(property)
                                }
                                list.add(it.layerSettings)
                            }
                        }
                        // Here copy is newValue unchanged; the current object reverts itself, and
                        // nothing happens if it is not Revertible.
                        RevertStrategy.REVERTIBLE_INTERFACE -> (value as? Revertible)?.revertTo(copy)
                        RevertStrategy.NONE -> Unit
                        else -> {
                            @Suppress("UNCHECKED_CAST")
                            value = copy as T?
                        }
                    }
                } finally {
                    afterWrite?.invoke()
                }
            }

        /**
         * Stays [State.RESET_TO_NULL] until [refreshState] checks the licence for [featureKey].
         */
        private var state: State = State.RESET_TO_NULL

        init {
            // The index equals the number of delegates registered before this one, which matches
            // the position this value was written at.
            val index = properties.size
            // Search and set the persisted value
            (parcelValues.getOrNull(index) as SerializedValue?)?.let {
                restoreFrom(it)
                parcelValues[index] = null
            }

            properties += this
            // Set once any delegate uses a strategy other than NONE, and never cleared.
            hasRevertibleValues = hasRevertibleValues || revertStrategy != RevertStrategy.NONE
        }

        override fun restoreFrom(serialized: SerializedValue) {
            // With no valueType nothing is restored and the default stays.
            valueType?.let { valueType ->
                if (MutableCollection::class.java.isAssignableFrom(valueType)) {
                    // List is an interface and cannot be instantiated, so an ArrayList is created
                    // instead; other collection types need a public no-argument constructor for
                    // newInstance.
                    val copy = if (valueType.name == List::class.java.name) {
                        ArrayList::class.java
                    } else valueType
                    @Suppress("UNCHECKED_CAST")
                    val newValue = copy.newInstance() as MutableCollection<Any?>

                    // A fresh collection is filled from the stored elements; if the source is not
                    // a Collection, the collection stays empty.
                    val source = serialized.value
                    if (source is Collection<*>) {
                        newValue.addAll(source)
                    }
                    @Suppress("UNCHECKED_CAST")
                    value = newValue as T?
                } else {
                    @Suppress("UNCHECKED_CAST")
                    value = serialized.value as T?
                }
            }
        }

        override fun refreshState() {
            // When the feature is not allowed, the value is cleared and the new state makes reads
            // return defaultValue and drops writes.
            state = if (allowsPropertyEditing(featureKey)) State.PROPERTIES_SET else {
                // Reset the value if the feature is not allowed
                value = null
                State.PROPERTIES_UNSET
            }
        }

        /**
         * Only PROPERTIES_SET with checkIsDirty counts, compared by equals against defaultValue;
         * for example, default 1.0f with value 1.0f is clean, and value 0.5f is dirty.
         */
        override fun isDirty(): Boolean {
            when (state) {
                State.PROPERTIES_SET -> {
                    if (checkIsDirty) {
                        if (defaultValue != value) {
                            return true
                        }
                    }
                }
                State.PROPERTIES_UNSET -> Unit
                State.RESET_TO_NULL -> Unit
            }

            return false
        }

        override val isPersistent: Boolean
            get() = checkIsDirty

        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Settings<*>, property: KProperty<*>): T {
            // PROPERTIES_UNSET reports defaultValue even though refreshState set value to null.
            return when (state) {
                State.PROPERTIES_SET -> value
                State.PROPERTIES_UNSET -> defaultValue
                State.RESET_TO_NULL -> value
            } as T
        }

        /**
         * Only PROPERTIES_SET raises events, with false as the second argument; RESET_TO_NULL
         * stores the value silently, and PROPERTIES_UNSET drops it after logging.
         */
        operator fun setValue(thisRef: Settings<*>, property: KProperty<*>, newValue: T?) {
            when (state) {
                State.PROPERTIES_SET -> {
                    value = newValue
                    for (it in keys) {
                        dispatchEvent(it, false)
                    }
                }
                State.PROPERTIES_UNSET -> Log.i(
                    "PHOTOSUITE",
                    "INFO: Your current licence, doesn't allow editing " + thisRef.javaClass.simpleName + ". Your changes are ignored"
                )
                State.RESET_TO_NULL -> {
                    value = newValue
                }
            }
        }
    }

    private enum class State {
        PROPERTIES_SET,
        PROPERTIES_UNSET,
        RESET_TO_NULL
    }

    interface ValueProperty<out T> {
        val value: T?
        var rawValue: Any?
        val valueType: Class<*>?
        val isPersistent: Boolean
        val keys: Array<String>

        fun isDirty(): Boolean
        fun refreshState()
        fun restoreFrom(serialized: SerializedValue)
    }

    /**
     * Carries one property's type and value across a parcel; the value is kept only when the type
     * is known, and the type is passed to ParcelHelper both when writing and when reading.
     */
    class SerializedValue : Parcelable {
        val valueType: Class<*>?
        val value: Any?
        constructor(property: ValueProperty<*>) {
            valueType = property.valueType
            value = if (valueType != null) {
                property.value
            } else null
        }

        constructor(parcel: Parcel) {
            // A Class is Serializable, so the type comes back through readSerializable; anything
            // else becomes null.
            val objValueType: Serializable? = parcel.readSerializable()
            valueType = if (objValueType is Class<*>) objValueType else null

            value = ParcelHelper.readValue(parcel, valueType)
        }

        /**
         * Type first, then value, the same order the parcel constructor reads them in.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(valueType)
            ParcelHelper.writeValue(dest, value, valueType)
        }

        override fun describeContents() = 0

        /**
         * Named CREATOR because Android's Parcelable loading looks up that name.
         */
        companion object CREATOR : Parcelable.Creator<SerializedValue> {
            override fun createFromParcel(source: Parcel) = SerializedValue(source)

            override fun newArray(size: Int): Array<SerializedValue?> = arrayOfNulls(size)
        }
    }
}

package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable

/**
 * A state model that is part of the settings list: it is parcelled into the editor and out of it
 * again, and it takes part in the history.
 */
abstract class Settings<E> : StateObservable<E>, Parcelable {

    constructor() : super()

    @Suppress("UNUSED_PARAMETER")
    constructor(parcel: Parcel?) : super()

    /** Whether the settings go into the settings list that the editor hands back. */
    open fun isPersistable(): Boolean = true

    open fun hasDirtyProperties(): Boolean = false

    /** Checks the licence again for every value. */
    open fun resetProperties() {}

    /** A snapshot of the values, for the history. */
    open fun createSaveState(): Any? = null

    /** Sets the values from a snapshot made by [createSaveState]. */
    open fun restoreState(state: Any?) {}

    public override fun clone(): Any = super.clone()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}

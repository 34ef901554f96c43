/*
 * Holds a set of integer state values and passes them through a Parcel as one int array, which
 * CREATOR reads back through the Parcel constructor. The companion builds a map once, when the
 * class is initialized, from each android.R.attr field name starting with state_ to that field's
 * integer id.
 */
package ui.state

import android.R
import android.os.Parcel
import android.os.Parcelable

class StateSet : Parcelable {
  val values: IntArray

  constructor(vararg values: Int) {
    this.values = values
  }

  constructor(values: Array<Int>) {
    this.values = values.toIntArray()
  }

  constructor(parcel: Parcel) {
    // The !! throws if the parcel holds a null array at this position.
    values = parcel.createIntArray()!!
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeIntArray(this.values)
  }


  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val stateIds = run {
      val stateIds = HashMap<String, Int>()
      val stateClass = R.attr::class.java
      stateClass.fields.forEach {
        val name = it.name
        if (name.startsWith("state_")) {
          stateIds[name] = it.getInt(null)
        }
      }
      stateIds
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<StateSet> {
      override fun createFromParcel(parcel: Parcel): StateSet {
        return StateSet(parcel)
      }

      override fun newArray(size: Int): Array<StateSet?> = arrayOfNulls(size)
    }
  }
}

/*
 * Holds the editor UI's screen-orientation setting as persisted, parcelable settings: a read-only
 * orientation mode that defaults to following the manifest, plus an internal nullable integer.
 * Both values are backed by SettingsDelegate, and instances are rebuilt from a Parcel through the
 * CREATOR below.
 */
package ly.img.android.pesdk.ui.model.state

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class UIConfigScreenOrientation : ImglySettings {
  /**
   * Each mode carries, in value, the Android orientation constant it maps to.
   */
  enum class Mode(val value: Int) {
    PORTRAIT(Configuration.ORIENTATION_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR),
    LOCKED(ActivityInfo.SCREEN_ORIENTATION_LOCKED),
    MANIFEST(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
  }

  /****
  Screen orientation mode

  Default: [Mode.MANIFEST]

  UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE
   */
  val mode by SettingsDelegate(
    Mode.MANIFEST,
    Mode::class.java,
    RevertStrategy.NONE,
    true,
    arrayOf("UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE"),
    null, null, null, null, null
  )
  /**
   * Internal mutable slot that starts as null and is registered with no event names.
   */
  internal var manifestValue by SettingsDelegate<Int?>(
    null,
    Int::class.javaObjectType,
    RevertStrategy.NONE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<UIConfigScreenOrientation> =
      object : Parcelable.Creator<UIConfigScreenOrientation> {
        override fun createFromParcel(source: Parcel): UIConfigScreenOrientation {
          return UIConfigScreenOrientation(source)
        }

        override fun newArray(size: Int): Array<UIConfigScreenOrientation?> {
          return arrayOfNulls(size)
        }
      }
  }


  /**
   * Delegates with a null Parcel, so no parceled state is read.
   */
  constructor() : this(null)
  constructor(source: Parcel?) : super(source)

  override fun clone(): Any {
    return super.clone()
  }
}

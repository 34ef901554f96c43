/*
 * Holds the photo editor's export options, an EXIF mode and a JPEG quality that defaults to 80, on
 * top of the output settings inherited from SaveSettings, each stored through a SettingsDelegate.
 * Both constructors go through the Parcel-based superclass constructor, and CREATOR uses that same
 * path to rebuild instances from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

import v50.DefaultExifMode
import v50.ExifMode

/**
 * Save settings of the photo editor export.
 */
open class PhotoEditorSaveSettings : SaveSettings {

  /**
   * Passes null to the Parcel constructor, so a fresh instance and a restored one share one
   * construction path.
   */
  constructor() : this(null)

  constructor(parcel: Parcel?) : super(parcel)

  /**
   * Exif mode used for export
   */
  var exifMode: ExifMode by SettingsDelegate<ExifMode>(
    DefaultExifMode(),
    ExifMode::class.java,
    RevertStrategy.NONE,
    true,
    arrayOf(),
    null,
    null,
    null,
    null,
    null
  )

  /**
   * Quality to export as JPEG. Default is 80
   */
  var jpegQuality: Int by SettingsDelegate(
    80,
    Int::class.javaObjectType,
    RevertStrategy.NONE,
    true,
    arrayOf("AbstractSaveSettings.JPEG_QUALITY"),
    null,
    null,
    null,
    null,
    null
  )

  /**
   * Being final, this only forwards to the superclass copy, and subclasses cannot change how
   * copies are made.
   */
  @Throws(CloneNotSupportedException::class)
  final override fun clone(): Any {
    return super.clone()
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PhotoEditorSaveSettings> = object : Parcelable.Creator<PhotoEditorSaveSettings> {
      // Android calls this when unparceling, and it rebuilds the settings through the Parcel
      // constructor.
      override fun createFromParcel(source: Parcel): PhotoEditorSaveSettings {
        return PhotoEditorSaveSettings(source)
      }

      // Returns an array of the requested size filled with nulls, as the Parcelable.Creator
      // contract expects.
      override fun newArray(size: Int): Array<PhotoEditorSaveSettings?> {
        return arrayOfNulls(size)
      }
    }
  }
}

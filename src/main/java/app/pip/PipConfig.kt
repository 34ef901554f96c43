/*
 * Parcelable settings for a picture-in-picture screen: the video Uri and whether to open the
 * system settings page. writeToParcel writes the Uri and then the flag as an int. PipConfigCreator
 * reads them back in that same order, and changing one order without the other misreads the
 * parcel.
 */
package app.pip

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

public class PipConfig(

  /**
   * Открыть экран системных настроек для включения
   * функции "Картинка в картинке" для текущего приложения.
   */
  public val openPipSettings: Boolean,

  /**
   * Путь к видеофайлу.
   */
  public val video: Uri
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PipConfig) return false
    if (video != other.video) return false
    if (openPipSettings != other.openPipSettings) return false

    return true
  }

  override fun hashCode(): Int {
    var result = video.hashCode()
    result = 31 * result + (if (openPipSettings) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "PipConfig(video=$video, openPipSettings=$openPipSettings)"
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeParcelable(video, flags)
    out.writeInt(if (openPipSettings) 1 else 0)
  }

  class PipConfigCreator : Parcelable.Creator<PipConfig> {
    override fun createFromParcel(parcel: Parcel): PipConfig {
      return PipConfig(
        video = parcel.readParcelable<Uri>(PipConfig::class.java.classLoader)!!,
        openPipSettings = parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<PipConfig?> = arrayOfNulls(size)
  }

  public companion object {

    @JvmField
    public val CREATOR: Parcelable.Creator<PipConfig> = PipConfigCreator()
  }
}

package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel

import ui.state.ExportFormat
import ui.state.OutputMode
import ui.state.OutputType

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Base settings that describe where and how an export is saved.
 */
abstract class SaveSettings : ImglySettings {

  constructor() : this(null)

  constructor(parcel: Parcel?) : super(parcel)

  /**
   * Folder of the output file.
   */
  var outputFolder: String? by SettingsDelegate<String?>(
    null,
    String::class.java,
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
   * Name of the output file.
   */
  var outputName: String? by SettingsDelegate<String?>(
    null,
    String::class.java,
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
   * Complete URI of the output file.
   */
  var outputUri: Uri? by SettingsDelegate<Uri?>(
    null,
    Uri::class.java,
    RevertStrategy.NONE,
    true,
    arrayOf("AbstractSaveSettings.OUTPUT_URI"),
    null,
    null,
    null,
    null,
    null
  )

  /**
   * Describes rules of export for current save settings
   */
  var outputMode: OutputMode by SettingsDelegate(
    OutputMode.EXPORT_ALWAYS,
    OutputMode::class.java,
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
   * Describes what type of export we wanted to use
   * Default Value: AUTO
   */
  var exportFormat: ExportFormat by SettingsDelegate(
    ExportFormat.AUTO,
    ExportFormat::class.java,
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
   * Describes what type of data we wanted to export
   * Default Value: TEMP
   */
  var outputTypeValue: OutputType by SettingsDelegate(
    OutputType.TEMP,
    OutputType::class.java,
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
   * Final and always false, so no save-settings subclass ever reports dirty properties.
   */
  final override fun hasDirtyProperties(): Boolean {
    return false
  }

  @Throws(CloneNotSupportedException::class)
  override fun clone(): Any {
    return super.clone()
  }

  /**
   * placeholderReplacer swaps each <pattern> for the current time formatted with that
   * SimpleDateFormat pattern. For example, "img_<yyyy>" gets the four-digit year in place of the
   * tag. Text between brackets cannot contain '<'. An invalid pattern makes SimpleDateFormat throw
   * IllegalArgumentException. Each tag reads a fresh Date(), so several tags in one name may
   * straddle a clock tick.
   */
  companion object {
    /**
     * A fixed US locale keeps generated names identical whatever the device locale is.
     */
    val defaultLocale: Locale = Locale.US

    /**
     * Replaces every <tag> of the given name.
     */
    val placeholderReplacer: (String) -> String = { name ->
      Regex("[<]([^<]*)[>]").replace(name) { match ->
        SimpleDateFormat(match.groupValues[1], defaultLocale).format(Date())
      }
    }
  }
}

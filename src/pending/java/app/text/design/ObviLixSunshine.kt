/*
 * Builds a text design that uppercases its input, chooses fonts by block length and adds
 * decorative image stickers. The named and parcel constructors apply the same spacing and zero
 * insets and register the three counters in counterPool. During a layout, setText clears
 * sourcesUsed and recordLineCount stores the row count. createTextLayer turns at most one row per
 * setText into a sticker with a pair of decorative images. addEdgeRows wraps the rows in
 * decorative stickers drawn from sourcePool, except in ParticlesObviLix.
 */
package app.text.design

import android.os.Parcel
import android.os.Parcelable
import app.asset.Asset
import app.asset.FontAsset
import app.counter.IndexPool
import app.counter.ObjectCache
import app.counter.ThresholdCounter
import app.text.design2.DecorativeTextSticker
import app.text.design2.DualImageTextSticker
import app.text.layout.DesignLayout
import app.text.measure.StringList
import app.text.rows.SimpleTextLayer
import app.text.rows.StickerBase
import app.text.settings.LayerSettings
import com.misavia.learning.R
import java.util.Locale
import ly.img.android.pesdk.backend.decoder.ImageSource

internal open class ObviLixSunshine : RotatedDesignBase {

  companion object {
    private val FONT_SET_DEFAULT = listOf(
        "imgly_font_permanent_marker",
        "imgly_font_wolesbro",
        "imgly_font_wolesbro",
        "imgly_font_montserrat_light"
    )

    private val FONT_SET_LIGHT = listOf(
        "imgly_font_montserrat_light"
    )

    private val FONT_SET_LIGHT_WOLESBRO = listOf(
        "imgly_font_montserrat_light",
        "imgly_font_wolesbro"
    )

    private val DECORATIVE_SOURCES = listOf(
        DecorativeTextSticker.decorative01,
        DecorativeTextSticker.decorative02,
        DecorativeTextSticker.decorative05,
        DecorativeTextSticker.decorative06
    )

    /**
     * Multiplied by the line height to give the decorative edge stickers' spacing; a 64 px line
     * gives 4 px.
     */
    private const val DEFAULT_SPACING = 0.0625f

    @JvmField
    val CREATOR: Parcelable.Creator<ObviLixSunshine> = object : Parcelable.Creator<ObviLixSunshine> {
      override fun createFromParcel(source: Parcel): ObviLixSunshine = ObviLixSunshine(source)
      override fun newArray(size: Int): Array<ObviLixSunshine?> = arrayOfNulls(size)
    }
  }

  /**
   * Consulted in createTextLayer: a row can get decorative images only while its threshold is not
   * reached.
   */
  private val randomSelector = ThresholdCounter(1, 1)
  private val sourcePool = ObjectCache<ImageSource>(ImageSourceListSupplier)
  private val decorativePicker = IndexPool(RandomRangeSupplier)

  private var sourcesUsed: Boolean = false
  private var spacingFactor: Float = 0f
  private var lineCount: Int = 0

  constructor() : this("imgly_text_design_sunshine", FONT_SET_DEFAULT)

  constructor(name: String, fonts: List<String>) : super(name, fonts) {
    // 0.2 / 6 is about 0.0333.
    lineSpacing = 0.2f / 6f
    insets.setTop(0f)
    insets.setLeft(0f)
    insets.setBottom(0f)
    insets.setRight(0f)
    spacingFactor = DEFAULT_SPACING
    counterPool.add(randomSelector)
    counterPool.add(sourcePool)
    counterPool.add(decorativePicker)
  }

  constructor(parcel: Parcel) : super(parcel) {
    // The parcel constructor repeats these steps, so a restored design has the same spacing,
    // insets and counters as a newly built one.
    lineSpacing = 0.2f / 6f
    insets.setTop(0f)
    insets.setLeft(0f)
    insets.setBottom(0f)
    insets.setRight(0f)
    spacingFactor = DEFAULT_SPACING
    counterPool.add(randomSelector)
    counterPool.add(sourcePool)
    counterPool.add(decorativePicker)
  }

  override fun formatText(text: String): String {
    // Uppercasing uses the device's default locale, so letters such as i can come out differently
    // from one locale to another.
    return super.formatText(text).uppercase(Locale.getDefault())
  }

  override fun selectFont(length: Int, block: StringList): FontAsset {
    // Short blocks draw from fewer fonts: a total length of 0 to 3 uses the light and wolesbro
    // fonts, exactly 4 uses only the light font, and anything longer uses all fonts. The pick
    // cycles by length, e.g. length 5 over two fonts takes index 1. The filtered list must not be
    // empty, because its size is the divisor.
    val totalLength = block.totalLength()
    val list: List<Asset> = when {
      totalLength in 0..3 -> fonts.filter { it.id in FONT_SET_LIGHT_WOLESBRO }
      totalLength == 4 -> fonts.filter { it.id in FONT_SET_LIGHT }
      else -> fonts.toList()
    }
    return list[length % list.size] as FontAsset
  }

  override fun setText(text: String?): DesignLayout {
    // Cleared for each new text so that one row of the next layout can again receive decorative
    // images.
    sourcesUsed = false
    return super.setText(text)
  }

  override fun addEdgeRows(lineHeight: Float, lines: ArrayList<StringList>): ArrayList<StickerBase> {
    return super.addEdgeRows(lineHeight, lines).apply {
      // ParticlesObviLix keeps only the base edge rows. Other designs get one decorative sticker
      // inserted before the rows and one appended after them, each taking the next image from
      // sourcePool.
      if (this@ObviLixSunshine !is ParticlesObviLix) {
        val firstBox = DecorativeTextSticker(
            lineHeight,
            lineHeight * spacingFactor,
            sourcePool.next(),
            false
        ).apply { layout() }

        val lastBox = DecorativeTextSticker(
            lineHeight,
            lineHeight * spacingFactor,
            sourcePool.next(),
            false
        ).apply { layout() }

        add(0, firstBox)
        add(lastBox)
      }
    }
  }

  override fun createTextLayer(line: StringList, index: Int, lineHeight: Float, settings: LayerSettings): StickerBase {
    // Wolesbro rows are lowercased and permanent marker rows uppercased, so the wolesbro font does
    // not keep formatText's uppercasing.
    val finalLine = when (settings.font.id) {
      "imgly_font_wolesbro" -> line.toLowerCaseList()
      "imgly_font_permanent_marker" -> line.toUpperCaseList()
      else -> line
    }

    // Relies on lineCount from recordLineCount; while lineCount is still 0, only index 0 counts as
    // an edge row.
    val isEdgeRow = this is ParticlesObviLix && (index == 0 || index == lineCount - 1)
    val shouldAddDecorative = !randomSelector.isThresholdReached() && !sourcesUsed && !isEdgeRow

    return if (shouldAddDecorative) {
      sourcesUsed = true
      val (source01, source02) = pickDecorativeSources()
      DualImageTextSticker(finalLine, lineHeight, settings, source01, source02)
    } else {
      SimpleTextLayer(finalLine, lineHeight, settings)
    }
  }

  open fun pickDecorativeSources(): Array<ImageSource> {
    // decorativePicker draws from the range 0..1 that RandomRangeSupplier supplies, so the two
    // branches cover every value it is set up to return; any other value throws.
    return when (decorativePicker.next()) {
      0 -> arrayOf(
          ImageSource.create(R.drawable.imgly_text_design_asset_decorative_03),
          ImageSource.create(R.drawable.imgly_text_design_asset_decorative_04)
      )
      1 -> arrayOf(
          ImageSource.create(R.drawable.imgly_text_design_asset_decorative_07),
          ImageSource.create(R.drawable.imgly_text_design_asset_decorative_08)
      )
      else -> throw RuntimeException("RandomOutOfRange")
    }
  }

  /**
   * Returns the same list unchanged after storing its size.
   */
  override fun recordLineCount(list: ArrayList<StringList>) = list.apply {
    lineCount = size
  }

  private object RandomRangeSupplier : () -> IntRange {
    override fun invoke() = 0..1
  }

  private object ImageSourceListSupplier : () -> List<ImageSource> {
    override fun invoke() = DECORATIVE_SOURCES
  }
}

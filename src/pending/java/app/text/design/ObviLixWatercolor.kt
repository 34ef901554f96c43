/*
 * Configures a masked text design with three fonts, centered alignment and shuffling. Every text
 * gets the same three watercolor blocks, whatever it contains. The Parcelable creator rebuilds the
 * design through the parcel constructor.
 */
package app.text.design

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import app.text.measure.StringList

internal class ObviLixWatercolor : MaskedObviLix {

  companion object {
    private val FONTS = listOf(
        "imgly_font_permanent_marker",
        "imgly_font_wolesbro",
        "imgly_font_wolesbro"
    )

    private val BLOCK_TYPES = listOf(
        ObviLixBlock.WATERCOLOR_1,
        ObviLixBlock.WATERCOLOR_2,
        ObviLixBlock.WATERCOLOR_3
    )

    @JvmField
    val CREATOR = object :
        Parcelable.Creator<ObviLixWatercolor> {
      override fun createFromParcel(source: Parcel) =
          ObviLixWatercolor(source)

      override fun newArray(size: Int) =
          arrayOfNulls<ObviLixWatercolor>(size)
    }
  }

  /**
   * The text argument is ignored; each call returns the same list instance.
   */
  override fun getBadgesFor(text: StringList): List<ObviLixBlock> = BLOCK_TYPES

  override fun shouldShuffle() = true

  override val alignment = Paint.Align.CENTER

  constructor() : super("imgly_text_design_watercolor", FONTS) { }
  constructor(parcel: Parcel) : super(parcel) { }
}

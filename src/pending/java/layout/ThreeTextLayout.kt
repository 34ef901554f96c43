/*
 * Lays out three text chunks as one sticker across the style width. Two chunks stack in a column
 * of shared width, the third sits beside them at full height, and a 2% gap separates the columns.
 * Sizes are solved in a 950/1000 reference space and then scaled, so each chunk keeps its measured
 * aspect ratio.
 */
package layout

import animation.DescriptionPosition
import app.text.measure.StringList
import app.text.measure.TextMeasurer
import base.StickerBase
import geometry.PooledRect
import items.StickerItem
import layer.LayerSettings

class ThreeTextLayout(
  strings: StringList,
  maxWidth: Float,
  settings: LayerSettings,
  val orientation: DescriptionPosition
) : StickerBase(strings, maxWidth, settings) {
  override fun createSegments(): ArrayList<StickerItem> {
    // The indexing below needs splitIntoChunks(3) to return three chunks.
    if (strings.size <= 0) {
      return arrayListOf()
    }

    val strings = strings.splitIntoChunks(3)
    val reorderedStrings = when (orientation) {
      // LEFT moves chunk 0 to the lone full-height slot, which is placed at x = 0.
      DescriptionPosition.LEFT -> arrayOf(strings[1], strings[2], strings[0])
      DescriptionPosition.RIGHT -> arrayOf(strings[0], strings[1], strings[2])
    }

    val settings = settings
    val textMeasurer = TextMeasurer(settings.font)
    val stringBounds = reorderedStrings.map {
      textMeasurer.measureTextBounds(it, 1000f)
    }

    val height1 = stringBounds[0].width() * stringBounds[1].height()
    val height2 = stringBounds[0].height() * stringBounds[1].width()
    val totalHeight = height1 + height2
    // This is the shared column width W that makes both stacked chunks total 950 tall: W =
    // 950/(h0/w0 + h1/w1). For example, bounds of 200x50 and 100x50 give W ≈ 1266.7, with heights
    // ≈ 316.7 and 633.3.
    val oneTextHeight = stringBounds[0].width() * stringBounds[1].width() * 950f / totalHeight
    val twoTextHeight = height2 * 950f / totalHeight

    val rawSegmentHeights = floatArrayOf(
      oneTextHeight,
      twoTextHeight,
      oneTextHeight,
      950f - twoTextHeight
    )

    val style = style
    val padding = style.width * 0.02f
    val screenWidthWithoutPadding = style.width - padding

    val width1 = stringBounds[2].width() * 1000f + rawSegmentHeights[0] * stringBounds[2].height()
    // This uses the scale k = S·h2/width1, which fits the column plus the third chunk at height
    // 1000 into S. For example, S=980 and a 300x50 third chunk give k ≈ 0.135, a column ≈ 170.8
    // wide and a third chunk ≈ 809.2 by 134.9.
    val rawSegmentWidth1 = rawSegmentHeights[0] * stringBounds[2].height() * screenWidthWithoutPadding / width1
    val rawSegmentWidth2 = stringBounds[2].height() * 1000f * screenWidthWithoutPadding / width1


    val rawSegmentWidths = floatArrayOf(
      rawSegmentWidth1,
      rawSegmentWidth2,
      screenWidthWithoutPadding - rawSegmentWidth1,
      rawSegmentWidth2
    )

    // This equals k, so the stacked boxes shrink by the same factor as the third chunk.
    val scale = rawSegmentWidths[0] / rawSegmentHeights[0]
    val normalizedHeights = rawSegmentHeights.map { it * scale }.toFloatArray()

    val style2 = style

    var first = 0f
    var second = 0f

    when (orientation) {
      DescriptionPosition.LEFT -> {
        second += rawSegmentWidths[2]
        second += style2.width * 0.02f
      }
      DescriptionPosition.RIGHT -> {
        first += rawSegmentWidths[0]
        first += style2.width * 0.02f
      }
    }

    val segmentRects = arrayOf(
      PooledRect.obtain().apply {
        setLeft(second)
        setTop(0f)
        // Right is derived from left, so setLeft must run first.
        setRight(left + normalizedHeights[0])
        setBottom(top + normalizedHeights[1])
      },
      PooledRect.obtain().apply {
        setLeft(second)
        // The gap is 5% of the scaled 1000 height, so this box ends at exactly that height.
        setTop(rawSegmentWidths[1] * 0.05f + normalizedHeights[1])
        setRight(left + normalizedHeights[2])
        setBottom(top + normalizedHeights[3])
      },
      PooledRect.obtain().apply {
        setLeft(first)
        setTop(0f)
        setRight(left + rawSegmentWidths[2])
        setBottom(top + rawSegmentWidths[3])
      }
    )

    // The spacing is the full sticker height plus 5%.
    style.spacing = 0.05f * rawSegmentWidths[1] + rawSegmentWidths[1]

    return ArrayList(reorderedStrings.indices.map {
      StickerItem(reorderedStrings[it], segmentRects[it], settings.font)
    })
  }
}

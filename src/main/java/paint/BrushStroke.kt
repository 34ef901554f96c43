package paint

/**
 * The brush a stroke is painted with: its size (the stamp's radius, as a share of the image's
 * longer side), its hardness (from 0, soft, to 1, hard) and its colour. Stamps are placed
 * [spacing] apart (the same share), a quarter of the radius.
 */
class BrushStroke(val size: Double, val hardness: Float, val color: Int) {
    val spacing: Double = size / 4
}

package app.config

import app.export.ExportPlayerFactory

class TextOnMaskInfo(val area: String) {
    /**
     * text and color are fixed, so two instances differ only by area, although equals and hashCode
     * still compare them.
     */
    val text: String = ""
    val color: Int = 0

    override fun hashCode(): Int = ExportPlayerFactory.hashMix(text, this.area.hashCode() * 31, 31) + this.color

    override fun toString(): String {
        return android.support.v4.media.f_2.b(StringBuilder("TextOnMaskInfo(area=").append(this.area).append(", text=").append(this.text).append(", color="), this.color, ")")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextOnMaskInfo) return false
        return this.area == other.area && this.text == other.text && this.color == other.color
    }
}

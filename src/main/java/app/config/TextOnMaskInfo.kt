/*
 * Value holder keyed by a mask area. Text and color are fixed at empty and 0, yet equals, hashCode
 * and toString still cover all three.
 */
package app.config

class TextOnMaskInfo(val area: String) {
    val text: String = ""
    val color: Int = 0

    override fun hashCode(): Int = (this.area.hashCode() * 31 + text.hashCode()) * 31 + this.color

    override fun toString(): String {
        return "TextOnMaskInfo(area=$area, text=$text, color=$color)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextOnMaskInfo) return false
        return this.area == other.area && this.text == other.text && this.color == other.color
    }
}

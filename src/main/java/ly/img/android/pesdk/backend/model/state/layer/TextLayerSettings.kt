package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import ly.img.android.pesdk.backend.layer.TextLayer
import ly.img.android.pesdk.backend.layer.base.LayerListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * A text on the image: the [text] and its [style] (the text's colour, the colour behind it and the
 * alignment of its lines), with the sprite's place, size and rotation ([SpriteLayerSettings]). A
 * new text or style raises "TextLayerSettings.CONFIG"; a style changed in place is announced by
 * its changer with the same event.
 */
open class TextLayerSettings private constructor(parcel: Parcel?, text: String, style: Style) :
    SpriteLayerSettings(parcel) {

    /** A layer for the text typed in the text tool, in the given style. */
    constructor(text: String, style: Style) : this(null, text, style)

    constructor(parcel: Parcel) : this(parcel, "", Style())

    var text: String by SettingsDelegate(
        text, String::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("TextLayerSettings.CONFIG"), null, null, null, null, null
    )

    /** Kept in the history as a copy, since the text options change it in place. */
    var style: Style by SettingsDelegate(
        style, Style::class.java, RevertStrategy.CLONE_REVERT, true,
        arrayOf("TextLayerSettings.CONFIG"), null, null, null, null, null
    )

    /** Mirrors the text left to right. */
    fun flipHorizontal() {
        isFlipped = !isFlipped
    }

    /** Mirrors the text top to bottom: mirrored left to right and turned half round. */
    fun flipVertical() {
        isFlipped = !isFlipped
        updatePosition(positionX(), positionY(), scale(), (rotation() + 180f) % 360f)
    }

    /** The layer that draws the text on the preview and into the export. */
    final override fun createLayer(): LayerListener = TextLayer(requireStateHandler(), this)

    /** The tool that edits a selected text. */
    final override fun getKey(): String = "imgly_tool_text_options"

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    /** How the text is drawn: its colour, the colour of the box behind it (0 for none), and the alignment of its lines. */
    class Style(
        @JvmField var foregroundColor: Int = -1,
        @JvmField var backgroundColor: Int = 0,
        @JvmField var align: Paint.Align = Paint.Align.CENTER
    ) : Cloneable, Serializable {
        public override fun clone(): Style = Style(foregroundColor, backgroundColor, align)

        override fun equals(other: Any?): Boolean = other is Style && other.foregroundColor == foregroundColor &&
            other.backgroundColor == backgroundColor && other.align == align

        override fun hashCode(): Int = (foregroundColor * 31 + backgroundColor) * 31 + align.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextLayerSettings> {
            override fun createFromParcel(source: Parcel) = TextLayerSettings(source)
            override fun newArray(size: Int): Array<TextLayerSettings?> = arrayOfNulls(size)
        }
    }
}

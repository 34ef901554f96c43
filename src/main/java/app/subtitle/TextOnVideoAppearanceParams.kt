/*
 * Carries the appearance settings of one on-video text item and makes them Parcelable. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them. equals, hashCode and
 * toString are written out by hand because textSegments is an IntArray. Data-class defaults would
 * compare and print it by reference.
 */
package app.subtitle

import android.os.Parcel
import android.os.Parcelable

/**
 * textFontSize and textSegments are var, so changing them after insertion into a hash-based
 * collection changes hashCode and can make the item unfindable.
 */
data class TextOnVideoAppearanceParams(
    val text: String,
    val link: String?,
    val alignmentType: Int,
    var textFontSize: Float,
    var textSegments: IntArray,
    val foregroundColorRes: Int,
    val backgroundColorRes: Int,
    val typefaceIndex: Int,
    val isTextFillBackground: Boolean,
    val textFontName: String,
    val isCaptionEffect: Boolean,
    val textStyleId: Long
) : Parcelable {

    /**
     * The !! on text, textSegments and textFontName throws NullPointerException if the parcel
     * holds null at that position. Booleans come back true for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.createIntArray()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readLong()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TextOnVideoAppearanceParams

        if (text != other.text) return false
        if (link != other.link) return false
        if (alignmentType != other.alignmentType) return false
        if (textFontSize != other.textFontSize) return false
        // Arrays are compared element by element, so [0, 4] equals a separate [0, 4] array.
        if (!textSegments.contentEquals(other.textSegments)) return false
        if (foregroundColorRes != other.foregroundColorRes) return false
        if (backgroundColorRes != other.backgroundColorRes) return false
        if (typefaceIndex != other.typefaceIndex) return false
        if (isTextFillBackground != other.isTextFillBackground) return false
        if (textFontName != other.textFontName) return false
        if (isCaptionEffect != other.isCaptionEffect) return false
        return textStyleId == other.textStyleId
    }

    /**
     * Fields are combined in the same order equals checks them, each step multiplying the running
     * value by 31. A null link adds 0.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + alignmentType
        result = 31 * result + textFontSize.hashCode()
        // contentHashCode pairs with contentEquals, so arrays with equal contents give equal
        // hashes.
        result = 31 * result + textSegments.contentHashCode()
        result = 31 * result + foregroundColorRes
        result = 31 * result + backgroundColorRes
        result = 31 * result + typefaceIndex
        result = 31 * result + isTextFillBackground.hashCode()
        result = 31 * result + textFontName.hashCode()
        result = 31 * result + isCaptionEffect.hashCode()
        result = 31 * result + textStyleId.hashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the elements, for example [0, 4], instead of the array identity.
        return "TextOnVideoAppearanceParams(text=$text, link=$link, alignmentType=$alignmentType, " +
            "textFontSize=$textFontSize, textSegments=${textSegments.contentToString()}, " +
            "foregroundColorRes=$foregroundColorRes, backgroundColorRes=$backgroundColorRes, " +
            "typefaceIndex=$typefaceIndex, isTextFillBackground=$isTextFillBackground, " +
            "textFontName=$textFontName, isCaptionEffect=$isCaptionEffect, textStyleId=$textStyleId)"
    }

    /**
     * The write order must match the parcel constructor's read order, so adding a field means
     * changing both in the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(link)
        parcel.writeInt(alignmentType)
        parcel.writeFloat(textFontSize)
        parcel.writeIntArray(textSegments)
        parcel.writeInt(foregroundColorRes)
        parcel.writeInt(backgroundColorRes)
        parcel.writeInt(typefaceIndex)
        // The Boolean is stored as 1 or 0, which the constructor reads back with != 0.
        parcel.writeInt(if (isTextFillBackground) 1 else 0)
        parcel.writeString(textFontName)
        parcel.writeInt(if (isCaptionEffect) 1 else 0)
        parcel.writeLong(textStyleId)
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<TextOnVideoAppearanceParams> {
        override fun createFromParcel(parcel: Parcel): TextOnVideoAppearanceParams {
            return TextOnVideoAppearanceParams(parcel)
        }

        override fun newArray(size: Int): Array<TextOnVideoAppearanceParams?> {
            return arrayOfNulls(size)
        }
    }
}

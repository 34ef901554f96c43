package app.filter

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import app.asset.Asset
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * This filter is used to apply color correction using a lookup table.
 */
open class ColorLutFilter : BaseFilter, BaseFilter.FilterTag {


    /**
     * The scale value of the filter.
     */
    val scale = 1f

    final override val configType: Class<out Asset>
        get() = BaseFilter::class.java

    val columns: Int
    val rows: Int
    @JvmField
    var textureSize: Int = 0
    val lutImage: ImageSource

    /**
     * Creates new color lut filter for the given configuration.
     * @param name The name of the LUT.
     * @param lutImageSource The images source for the lut.
     * @param columns The the number of square in the x direction
     * @param rows The the number of square in the y direction
     * @param textureSize The size of the texture.
     */
    constructor(name: String, lutImageSource: ImageSource, columns: Int, rows: Int, textureSize: Int) : super(name) {

        lutImage = lutImageSource
        this.columns = columns
        this.rows = rows
        this.textureSize = textureSize
        // Kotlin's infix and binds looser than minus, so this is (textureSize and (textureSize -
        // 1)) != 0, a power-of-two test. 512 and 511 is 0 and passes; 500 and 499 is 496 and
        // throws. Zero also passes.
        if (textureSize and textureSize - 1 != 0)
            throw RuntimeException("TextureSize must be pow of 2!: 64, 128, 256, 512, 1024, 2048, 4096")

        // Only logged, never thrown. With textureSize 512 the limits are 128 per side and 256
        // cells, so an 8 x 8 grid passes.
        if (columns * rows > 256 || columns > textureSize / 4 || rows > textureSize / 4) {
            Log.i("Lut", "Warning: ColorLut configuration seems to be wrong")
        }
    }

    /**
     * Creates a new color lut filter whose texture size is determined later from the image.
     * @param name The name of the LUT.
     * @param lutImageSource The images source for the lut.
     * @param columns The the number of square in the x direction
     * @param rows The the number of square in the y direction
     */
    constructor(name: String, lutImageSource: ImageSource, columns: Int, rows: Int) : super(name) {

        lutImage = lutImageSource
        this.columns = columns
        this.rows = rows
        // -1 marks the size as unknown; getTextureSize and lutBitmap replace it with the image
        // width once it can be read.
        textureSize = -1

    }

    final override val realIntensity: Float
        get() = scale

    final override val offset: Float
        get() = 0f

    /**
     * textureSize is not compared, so a filter still at -1 equals a resolved one with the same
     * grid and image. hashCode uses the same three fields.
     */
    final override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as ColorLutFilter

        if (columns != that.columns) return false
        if (rows != that.rows) return false
        return lutImage == that.lutImage

    }

    val lutBitmap: Bitmap
        get() {
            // Throws if the image source yields no bitmap.
            val bitmap = lutImage.getBitmap()!!
            if (getTextureSize() == -1) {
                textureSize = bitmap.width
            }

            if (columns * rows > 256 || columns > getTextureSize() / 4 || rows > getTextureSize() / 4) {
                Log.i("Lut", "Warning: ColorLut configuration seems to be wrong")
            }

            // A mismatch is only logged; the bitmap is returned unchanged.
            if (getTextureSize() != bitmap.width || getTextureSize() != bitmap.height) {
                Log.e("Lut", "Error: ColorLut bitmap image size do not match \"textureSize\" configuration. The result will be wrong or in bad quality!")
            }

            return bitmap
        }

    final override fun hashCode(): Int {
        var result = columns
        result = 31 * result + rows
        result = 31 * result + lutImage.hashCode()
        return result
    }

    /**
     * Gets the texture size of the color lut.
     * @return The size in pixel of the color lut.
     */
    fun getTextureSize(): Int {
        if (textureSize == -1) {
            // While this check fails the size stays -1 and -1 is returned.
            if (!ThreadUtils.isMainThread()) {
                textureSize = lutImage.size.width
            }
        }
        return textureSize
    }

    /*
     * PARCEL
     */

    final override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeInt(columns)
        dest.writeInt(rows)
        // Goes through getTextureSize, so an unresolved size may be resolved here, or -1 may be
        // written.
        dest.writeInt(getTextureSize())
        dest.writeParcelable(lutImage, flags)
    }

    final override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in the exact order writeToParcel writes: columns, rows, textureSize, then the image.
     */
    constructor(dest: Parcel) : super(dest) {
        columns = dest.readInt()
        rows = dest.readInt()
        textureSize = dest.readInt()
        lutImage = dest.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!
    }

    companion object {


        @JvmField
        val CREATOR: Parcelable.Creator<ColorLutFilter> = object : Parcelable.Creator<ColorLutFilter> {
            override fun createFromParcel(source: Parcel): ColorLutFilter {
                return ColorLutFilter(source)
            }

            override fun newArray(size: Int): Array<ColorLutFilter?> {
                return arrayOfNulls(size)
            }
        }
    }
}

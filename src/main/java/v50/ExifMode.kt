package v50

/** How an image export treats the source's Exif data. */
interface ExifMode : java.io.Serializable {
    /** Whether the source's Exif data is written into the exported image. */
    fun keepsSourceExif(): Boolean
}

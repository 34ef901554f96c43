package v50

/** The export writes the image's own data only, without the source's Exif tags. */
class DefaultExifMode : ExifMode {
    override fun keepsSourceExif(): Boolean = false
}

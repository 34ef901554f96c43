package ly.img.android.pesdk.backend.model.config

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.Parcelable
import app.asset.Asset
import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * A track of the audio tool: its sound, and the title and artist that the configuration gives it.
 * What the configuration leaves out is read from the file's own metadata.
 */
class AudioTrackAsset : Asset {
    val audioSource: AudioSource?
    val title: String?
    val artist: String?

    constructor(id: String, audioSource: AudioSource, title: String?, artist: String?) : super(id) {
        this.audioSource = audioSource
        this.title = title
        this.artist = artist
    }

    constructor(parcel: Parcel) : super(parcel) {
        audioSource = parcel.readParcelable(AudioSource::class.java.classLoader)
        title = parcel.readString()
        artist = parcel.readString()
    }

    /** The file's metadata, read once: title, artist, duration in ms and cover picture. */
    private val metadata by lazy {
        val retriever = try {
            audioSource?.createMetadataRetriever()
        } catch (e: RuntimeException) {
            // A file that the retriever can't read has no metadata.
            null
        }
        try {
            listOf(
                retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION),
                retriever?.embeddedPicture
            )
        } finally {
            retriever?.release()
        }
    }

    /** The given title, else the file's, else the file's name. */
    fun fetchTitle(): String = title ?: metadata[0] as String? ?: audioSource?.uri?.lastPathSegment ?: ""

    /** The given artist, else the file's, else empty. */
    fun fetchArtist(): String = artist ?: metadata[1] as String? ?: ""

    /** The length in whole seconds; 0 when the file tells none. */
    fun fetchDuration(): Int = ((metadata[2] as String?)?.toLongOrNull() ?: 0L).div(1000).toInt()

    /** The cover picture that the file carries, or null. */
    fun fetchCover(): Bitmap? = (metadata[3] as ByteArray?)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    override val configType: Class<out Asset>
        get() = AudioTrackAsset::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(audioSource, flags)
        dest.writeString(title)
        dest.writeString(artist)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioTrackAsset> {
            override fun createFromParcel(source: Parcel) = AudioTrackAsset(source)
            override fun newArray(size: Int): Array<AudioTrackAsset?> = arrayOfNulls(size)
        }
    }
}

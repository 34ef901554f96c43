package ly.img.android.pesdk.backend.decoder

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import core.AppContext
import java.io.File
import java.io.IOException
import java.net.URL
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ImageConverter
import ly.img.android.pesdk.utils.PlayableAudioSource

/**
 * An audio file of the editor by its URI (a file, a resource, a content or a web address): the
 * audio tool's tracks are read, played and laid under the video from it.
 */
class AudioSource private constructor(uri: Uri) : Parcelable {

    /** Where the sound is read from; a web file's local copy once [cacheUriIfNeeded] made one. */
    @Volatile
    var uri: Uri = uri
        private set

    constructor(parcel: Parcel) : this(parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!)

    /**
     * Copies a file on the web (http, https) into the editor's cache once, so that it is read from
     * there; a copy that fails leaves the web address, which the extractor reads as well.
     */
    fun cacheUriIfNeeded(stateHandler: StateHandler) {
        val remote = uri
        if (remote.scheme != "http" && remote.scheme != "https") return
        val cacheDir = (stateHandler.context.get() ?: AppContext.context).cacheDir
        val file = File(cacheDir, "audio_" + Integer.toHexString(remote.toString().hashCode()))
        try {
            if (!file.exists()) {
                val partial = File(file.path + ".part")
                URL(remote.toString()).openStream().use { input -> partial.outputStream().use { input.copyTo(it) } }
                partial.renameTo(file)
            }
            uri = Uri.fromFile(file)
        } catch (e: IOException) {
            Log.w("AudioSource", "Could not cache $remote", e)
        }
    }

    /** A new extractor on the file; the caller releases it. */
    @Throws(IOException::class)
    fun createMediaExtractor(): MediaExtractor = MediaExtractor().also { it.setDataSource(AppContext.context, uri, null) }

    /** A new metadata retriever on the file; the caller releases it. */
    fun createMetadataRetriever(): MediaMetadataRetriever = MediaMetadataRetriever().also { it.setDataSource(AppContext.context, uri) }

    /** The sound as PCM, played once from its start. */
    fun createPCMAudioData(): ImageConverter = PlayableAudioSource(this, false)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmStatic
        fun create(uri: Uri) = AudioSource(uri)

        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioSource> {
            override fun createFromParcel(source: Parcel) = AudioSource(source)
            override fun newArray(size: Int): Array<AudioSource?> = arrayOfNulls(size)
        }
    }
}

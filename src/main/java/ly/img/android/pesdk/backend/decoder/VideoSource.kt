package ly.img.android.pesdk.backend.decoder

import android.content.res.Resources
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.utils.convert

import ly.img.android.pesdk.utils.LazyValue

import ly.img.android.pesdk.utils.PlaceholderBitmaps
import ly.img.android.pesdk.utils.checkAssetUri
import ly.img.android.pesdk.utils.isAssetUri

import mediautil.getIntOr
import mediautil.getLongOr
import mediautil.setExtractorSource
import mediautil.setRetrieverSource

import ly.img.android.pesdk.utils.readLazy
import ly.img.android.pesdk.utils.writeLazy

import core.AppContext

import uriutil.checkUri
import uriutil.ensureUri
import uriutil.getIntParam
import uriutil.isEmptyUri
import uriutil.openDescriptor

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The VideoSource class holds information of the video source itself:
 * Dimension, FPS, duration, is-valid, has-video,
 * bitrate etc.
 *
 * @property sourceType The type of how the decoder gets the data from
 */
open class VideoSource : Parcelable {

  /**
   * Composition source. Its format info is stored up front with track index -1. Because
   * hasVideoTrack is false, no extractor is ever opened for it.
   */
  private constructor(videoFormat: MediaFormat) {
    sourceType = SOURCE_TYPE.EMPTY
    hasVideoTrack = false

    this.videoFormatInfo.storedValue = parseFormatInfo(videoFormat, -1)
  }

  /**
   * Construct a video source by a res id.
   *
   * @param resourceId the resource id of the video
   */
  private constructor(resourceId: Int) {
    // A resource id of 0 means there is no source.
    this.sourceType = if (resourceId == 0) SOURCE_TYPE.NONE else SOURCE_TYPE.RESOURCE
    this.resourceId = resourceId
  }

  /**
   * Construct a video source by a uri.
   *
   * @param uri the uri to the video
   */
  private constructor(uri: Uri, headers: MutableMap<String, String>? = null) {
    this.sourceType = if (uri.isAssetUri) SOURCE_TYPE.ASSET else SOURCE_TYPE.URI
    this.uri = uri
    // Entries are copied, so later changes to the caller's map are not seen.
    if (headers != null) this.headers.putAll(headers)
  }

  constructor(parcel: Parcel) {
    // The type travels as its ordinal, so the SOURCE_TYPE order must be the same wherever a parcel
    // is written and read.
    sourceType = SOURCE_TYPE.values()[parcel.readInt()]
    resourceId = parcel.readInt()
    uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader!!).ensureUri()

    // Mirrors writeToParcel: a count, then key/value pairs. A count of 0 reads nothing.
    val count = parcel.readInt()
    if (count > 0) {
      repeat(count) { headers[parcel.readString()!!] = parcel.readString()!! }
    }
    // Must be read in the same order writeToParcel writes them: format info, then metadata.
    parcel.readLazy(videoFormatInfo, FormatInfo::class.java.classLoader!!)
    parcel.readLazy(metadata, Metadata::class.java.classLoader!!)
  }

  /**
   * The extractor is released after the header is read. The result is null when no video track
   * exists.
   */
  private val videoFormatInfo = LazyValue {
    createMediaExtractor()?.let { extractor ->
      try {
        readFormatInfoFromHeader(extractor)
      } finally {
        extractor.release()
      }
    }
  }
  private val headers = mutableMapOf<String, String>()

  lateinit var sourceType: SOURCE_TYPE
  internal var resourceId: Int = 0
  internal var uri: Uri? = null
  private var hasVideoTrack: Boolean? = null
  private var validContainer: Boolean? = null

  private val metadata = LazyValue {
    if (sourceType == SOURCE_TYPE.NONE) {
      // No retriever is opened for NONE. Fixed placeholder metadata is returned instead.
      Metadata(null, -1, "[NO-SOURCE]")
    } else {
      val retriever = createMetadataRetriever()
      // Only from API 29 can the retriever be closed through use.
      if (Build.VERSION.SDK_INT >= 29) {
        // MediaMetadataRetriever is AutoCloseable since API level 29
        retriever.use {
          val artist: String? = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
          // A missing or non-numeric bitrate becomes -1.
          val bitrate = try {
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toInt()
          } catch (e: Exception) {
            null
          } ?: -1
          // The title falls back to the uri path, then to the resource name.
          val title = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
              ?: uri?.path
              ?: PlaceholderBitmaps.getResourceName(resourceId))

          Metadata(artist, bitrate, title)
        }
      } else {
        // Fallback Method
        try {

        val artist: String? = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
        val bitrate = try {
          retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toInt()
        } catch (e: Exception) {
          null
        } ?: -1
        val title = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            ?: uri?.path
            ?: PlaceholderBitmaps.getResourceName(resourceId))

        Metadata(artist, bitrate, title)
        } finally {
          retriever.release()
        }
      }
    }

  }

  /**
   * Create a [MediaExtractor] for this VideoSource.
   *
   *
   * The returned [MediaExtractor] will been scanned for the availability for a
   * video-stream if the method have never been called on this instance.
   *
   * @return a [MediaExtractor] or `null` if the source has no video-stream
   */
  fun createMediaExtractor(): MediaExtractor? {
    uri = uri?.also { it.checkAssetUri() }

    // Returns null without opening anything for NONE and EMPTY sources, and once a scan has found
    // no video track. The failed result is cached in hasVideoTrack.
    if (!(hasVideoTrack == false || sourceType == SOURCE_TYPE.NONE || sourceType == SOURCE_TYPE.EMPTY)) {

      val mediaExtractor = MediaExtractor()

      var found = false
      try {
        when (sourceType) {
          SOURCE_TYPE.RESOURCE -> {
            mediaExtractor.setExtractorSource(resources.openRawResourceFd(resourceId))
          }
          SOURCE_TYPE.ASSET -> {
            // TODO: Is this logic used?!
            uri?.openDescriptor()?.let { fileDescriptor -> mediaExtractor.setExtractorSource(fileDescriptor) }
          }
          SOURCE_TYPE.URI -> {
            if (uri != Uri.EMPTY) {
              val context = AppContext.context
              mediaExtractor.setDataSource(context, uri!!, headers);
            }
          }
          // Unreachable, because the guard above already excludes NONE.
          SOURCE_TYPE.NONE -> throw RuntimeException("Should not happen")
          else -> {
          }
        }

        // With Uri.EMPTY no data source was set, so the scan is skipped and the source ends up
        // with no video track.
        if (uri != Uri.EMPTY) {
          // search the track
          val trackCount = mediaExtractor.trackCount
          for (i in 0 until trackCount) {
            val format = mediaExtractor.getTrackFormat(i)

            // try to find an video file
            val mime = format.getString(MediaFormat.KEY_MIME)

            // Only the first video track is selected and described. Any later video tracks are
            // ignored.
            if (mime?.startsWith("video/") == true) {
              // select track
              mediaExtractor.selectTrack(i)

              // save info
              videoFormatInfo.storedValue = parseFormatInfo(format, i)

              // found the video file
              found = true
              break
            }
          }
        }
        // Reached even when no video track was found. Only an exception marks the container
        // invalid.
        validContainer = true
      } catch (e: Exception) {
        validContainer = false
        e.printStackTrace()
      }

      // Without a video track, the extractor is released here and the caller gets null. Otherwise
      // the caller owns the returned extractor and must release it.
      if (found) {
        hasVideoTrack = true
      } else {
        hasVideoTrack = false
        mediaExtractor.release()
        return null
      }

      return mediaExtractor
    }

    return null
  }

  fun createMetadataRetriever(): MediaMetadataRetriever {

    val retriever = MediaMetadataRetriever()
    uri = uri?.also { it.checkAssetUri() }

    try {
      when (sourceType) {
        SOURCE_TYPE.RESOURCE -> {
          retriever.setRetrieverSource(resources.openRawResourceFd(resourceId))
        }
        SOURCE_TYPE.ASSET -> {
          uri?.openDescriptor()?.let { fileDescriptor -> retriever.setRetrieverSource(fileDescriptor) }
        }
        SOURCE_TYPE.URI -> {
          // Headers are passed with the uri string when present. The context overload does not
          // take them.
          if (uri == null || uri!!.isEmptyUri) {
            retriever.setDataSource(uri?.toString(), headers)
          } else if (headers.isNotEmpty()) {
            retriever.setDataSource(uri!!.toString(), headers)
          } else {
            val context = AppContext.context
            retriever.setDataSource(context, uri!!)
          }
        }
        else -> {
        }
      }

      validContainer = true

      return retriever
    } catch (e: Exception) {
      // The retriever is released on failure. The exception is rethrown after the flag is
      // recorded.
      validContainer = false
      retriever.release()
      throw e
    }
  }


  fun fetchBitrate() = metadata.value.bitrate

  /**
   * Checks if the source has a matching resource
   */
  fun hasResourceId(): Boolean {
    return sourceType == SOURCE_TYPE.RESOURCE
  }

  /**
   * Only resourceId and uri are compared, and hashCode uses the same two fields. Source type and
   * headers do not affect equality, and two compositions compare equal whatever their size.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is VideoSource) return false

    if (resourceId != other.resourceId) return false
    return uri == other.uri
  }

  override fun hashCode(): Int {
    var result = resourceId
    result = 31 * result + (uri?.hashCode() ?: 0)
    return result
  }

  fun getSourceAsUri(): Uri =
      when (sourceType) {
        SOURCE_TYPE.RESOURCE -> Decoder.resourceToUri(AppContext.context.resources, resourceId)
        SOURCE_TYPE.URI -> uri!!
        SOURCE_TYPE.EMPTY -> videoFormatInfo.value?.let {
          Uri.parse(
              "VESDK://composition_video" +
                  "?width=${it.width}" +
                  "&height=${it.height}" +
                  "&fps=${it.frameRate.roundToInt()}"
          )
        } ?: Uri.EMPTY
        SOURCE_TYPE.NONE -> Uri.EMPTY
        SOURCE_TYPE.ASSET -> uri!!
      }


  /**
   * Returns whether the source has a video.
   *
   *
   * This method scans for a video-stream in the source if the method have never been called on this
   * instance.
   *
   * @return whether the source has a video
   */
  fun hasVideo(): Boolean = hasVideoTrack ?: createMediaExtractor()?.let { extractor ->
    try {
      hasVideoTrack
    } finally {
      extractor.release()
    }
  } ?: false

  /**
   * Checks if the source is valid container and has a video-stream.
   *
   *
   * This method scans for a video-stream in the source if the method have never been called on this
   * instance.
   *
   * @return `true` if the source has a video-stream and `false` if not
   */
  fun isValidMediaFile(): Boolean = hasVideo() && validContainer ?: createMediaExtractor()?.let { extractor ->
    try {
      validContainer
    } finally {
      extractor.release()
    }
  } ?: false

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(sourceType.ordinal)
    parcel.writeInt(resourceId)
    uri.checkUri()
    parcel.writeParcelable(uri, flags)
    parcel.writeInt(headers.size)
    headers.forEach {
      parcel.writeString(it.key)
      parcel.writeString(it.value)
    }
    parcel.writeLazy(videoFormatInfo, flags)
    parcel.writeLazy(metadata, flags)
  }

  /**
   * Grab a thumbnail at the given time, by default in the middle of the video.
   *
   * @return a thumbnail
   */
  fun getThumbnailImageSource(atTimeInUs: Long = ((videoFormatInfo.value?.durationInUs ?: 0) / 2)): ImageSource =
      ImageSource.create(this, atTimeInUs.convert(TimeUnit.MICROSECONDS, TimeUnit.MILLISECONDS).toInt())

  override fun describeContents() = 0

  /**
   * Read all important format data to create a overview of the video.
   *
   * @return The [VideoSource.FormatInfo]
   */
  fun fetchFormatInfo(): FormatInfo? {
    return videoFormatInfo.value
  }

  /**
   * Read the metadata of the video.
   *
   * @return The [Metadata]
   */
  fun fetchMetadata(): Metadata {
    return metadata.value
  }

  /**
   * Thi is the source type enum.
   */
  enum class SOURCE_TYPE {
    /**
     * Parcels store these by ordinal, so reordering or inserting entries changes what existing
     * parcels decode to.
     */
    RESOURCE, EMPTY, ASSET, URI, NONE
  }

  /**
   * This is a immutable holder for every useful Information about the video format.
   * For any other values outside this holder you have to read that from
   *
   * @see native
   */
  @Suppress("MemberVisibilityCanBePrivate")
  class FormatInfo(
      val rotation: Int,
      val width: Int,
      val height: Int,
      val mimeType: String,
      val bufferSize: Int,
      val trackIndex: Int,
      val frameRate: Double,
      val keyFrameIntervalInUs: Long,
      val durationInUs: Long,
      nativeFormat: MediaFormat?) : Parcelable {

    /**
     * The size of the video without rotation
     */
    val size = ImageSize(width, height, 0)

    /**
     * The size of the video with rotation
     */
    val rotatedSize: ImageSize

    /**
     * The aspect of the *NOT rotated* video
     */
    val aspect = size.aspect

    /**
     * Duration in Seconds of the Video
     */
    val durationInSec = durationInUs.convert(TimeUnit.MICROSECONDS, TimeUnit.SECONDS)

    /**
     * Duration in nanosecond of the video
     */
    val durationInNano = durationInUs.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)

    /**
     * The native format, or a format built from the values above if none was given
     */
    val native: MediaFormat

    init {
      // Any rotation that is not a multiple of 180 swaps the axes. For example, 1920x1080 at 90 or
      // -90 degrees gives 1080x1920.
      rotatedSize = if (rotation % 180 == 0) ImageSize(width, height, 0) else ImageSize(height, width, 0)
      native = nativeFormat ?: MediaFormat.createVideoFormat(mimeType, width, height).apply {
        // in MICROSECONDS
        setLong(MediaFormat.KEY_DURATION, durationInUs)
        setInteger(KEY_ROTATION, rotation)
        // parseFormatInfo doubles the max input size, so halving it here restores the stream's
        // value: 32768 becomes 65536 in bufferSize, then 32768 again in the format.
        setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize / 2)
      }
    }

    /**
     * The named arguments map the parcel order (duration before key-frame interval) onto the
     * constructor. The order must stay in step with writeToParcel. Without a native format, init
     * rebuilds one from mime, size, duration, rotation and buffer size only.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        durationInUs = parcel.readLong(),
        keyFrameIntervalInUs = parcel.readLong(),
        nativeFormat = null) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(rotation)
      parcel.writeInt(width)
      parcel.writeInt(height)
      parcel.writeString(mimeType)
      parcel.writeInt(bufferSize)
      parcel.writeInt(trackIndex)
      parcel.writeDouble(frameRate)
      parcel.writeLong(durationInUs)
      parcel.writeLong(keyFrameIntervalInUs)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<FormatInfo> {
        override fun createFromParcel(parcel: Parcel): FormatInfo {
          return FormatInfo(parcel)
        }

        override fun newArray(size: Int): Array<FormatInfo?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  class Metadata(
      val artist: String?,
      val bitrate: Int,
      val title: String) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(artist)
      parcel.writeInt(bitrate)
      parcel.writeString(title)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<Metadata> {
        override fun createFromParcel(parcel: Parcel): Metadata {
          return Metadata(parcel)
        }

        override fun newArray(size: Int): Array<Metadata?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  companion object {
    const val DEFAULT_FPS = 60.0
    /**
     * Same key string as MediaFormat.KEY_ROTATION.
     */
    private const val KEY_ROTATION = "rotation-degrees"

    @JvmField
    val CREATOR = object : Parcelable.Creator<VideoSource> {
      override fun createFromParcel(parcel: Parcel) = VideoSource(parcel)
      override fun newArray(size: Int): Array<VideoSource?> = arrayOfNulls(size)
    }

    private val resources: Resources get() = AppContext.context.resources

    /**
     * Construct a video source by a res id. The resource defines the video data.
     *
     * @param resourceId the resource id of the video
     * @return created VideoSource
     */
    @JvmStatic
    fun create(resourceId: Int) = VideoSource(resourceId)

    /**
     * Construct an video source by a file. The file defines the video data.
     *
     * @param file the file where to get the video data
     */
    @JvmStatic
    fun create(file: File) = VideoSource(Uri.fromFile(file))

    /**
     * Construct an video source by a uri
     *
     * @param uri the uri where to get the video data
     */
    @JvmStatic
    @JvmOverloads
    fun create(uri: Uri, headers: MutableMap<String, String>? = null): VideoSource =
        uri.scheme?.uppercase(Locale.ROOT)?.let {
          // The scheme is compared in upper case, so "vesdk" also matches. A VESDK uri missing
          // width, height or fps throws.
          when (it) {
            "VESDK" -> {
              val width = uri.getIntParam("width")
                  ?: throw RuntimeException("Empty Source URI has not width parameter")
              val height = uri.getIntParam("height")
                  ?: throw RuntimeException("Empty Source URI has not height parameter")
              val fps = uri.getIntParam("fps")
                  ?: throw RuntimeException("Empty Source URI has not fps parameter")
              createComposition(width, height, fps)
            }
            else -> VideoSource(uri, headers)
          }

        } ?: VideoSource(uri, headers)

    /**
     * Create an empty composition source with the given size and frame rate.
     *
     * @return a composition
     */
    @JvmStatic
    fun createComposition(width: Int, height: Int, framesPerSecond: Int = DEFAULT_FPS.roundToInt()) = VideoSource(
        MediaFormat.createVideoFormat("video/composition", width, height).apply {
          // Rotation 0 keeps rotatedSize equal to size.
          setInteger(MediaFormat.KEY_FRAME_RATE, framesPerSecond)
          setInteger(KEY_ROTATION, 0)
        })

    fun parseFormatInfo(videoFormat: MediaFormat, trackIndex: Int): FormatInfo {
      // Missing keys default to rotation 0, size 0x0, 30 fps and duration 0.
      val rotation = videoFormat.getIntOr(KEY_ROTATION, 0)
      val width = videoFormat.getIntOr(MediaFormat.KEY_WIDTH, 0)
      val height = videoFormat.getIntOr(MediaFormat.KEY_HEIGHT, 0)
      val mimeType = videoFormat.getString(MediaFormat.KEY_MIME) ?: "UNKNOWN"
      val frameRate = videoFormat.getIntOr(MediaFormat.KEY_FRAME_RATE, 30).toDouble()
      val duration = videoFormat.getLongOr(MediaFormat.KEY_DURATION, 0)
      // The interval is at least 1 second, even when the key is 0 or missing, and is stored in
      // microseconds: 1 s becomes 1_000_000 us.
      val iFrameInterval = maxOf(videoFormat.getLongOr(MediaFormat.KEY_I_FRAME_INTERVAL, 1), 1L)
          .convert(TimeUnit.SECONDS, TimeUnit.MICROSECONDS)
      // The stored buffer size is twice the stream's max input size, or 65536 when the key is
      // missing. FormatInfo.init halves it again when it builds a format.
      val bufferSize = videoFormat.getIntOr(MediaFormat.KEY_MAX_INPUT_SIZE, 32768) * 2

      return FormatInfo(
          rotation,
          width,
          height,
          mimeType,
          bufferSize,
          trackIndex,
          frameRate,
          iFrameInterval,
          duration,
          videoFormat)
    }

    /**
     * Returns the first video track's info without selecting it, or null when there is none.
     */
    fun readFormatInfoFromHeader(extractor: MediaExtractor): FormatInfo? {
      // search the track
      val trackCount = extractor.trackCount
      for (i in 0 until trackCount) {
        val format = extractor.getTrackFormat(i)

        // try to find an video file
        val mime = format.getString(MediaFormat.KEY_MIME)

        if (mime?.startsWith("video/") == true) {
          return parseFormatInfo(format, i)
        }
      }
      return null
    }

    /**
     * Convert from nanosecond into frames, according to the number of frames per second.
     *
     * @param frameDurationInNano The duration in **nanosecond**
     * @param framesPerSecond     Frames per second
     * @return number of frames
     */
    fun durationInNanoToFrame(frameDurationInNano: Long, framesPerSecond: Double) = (frameDurationInNano * framesPerSecond).roundToLong().convert(TimeUnit.NANOSECONDS, TimeUnit.SECONDS).toInt()

    /**
     * Convert from frames into nanosecond, according to the number of frames per second.
     *
     * @param framesNumber    Number of frames
     * @param framesPerSecond Frames per second
     * @return The duration in **nanosecond**
     */
    fun framesDurationInNano(framesNumber: Int, framesPerSecond: Double) = framesNumber.toLong().convert(TimeUnit.SECONDS, TimeUnit.NANOSECONDS).toDouble().div(framesPerSecond).roundToLong()

    /**
     * Rounds a duration down to a whole frame. At 30 fps, 50_000_000 ns is 1.5 frames, which
     * truncates to 1 frame and returns 33_333_333 ns.
     */
    fun durationSnapToFrame(durationNanoSecond: Long, frameRate: Double) = framesDurationInNano(durationInNanoToFrame(durationNanoSecond, frameRate), frameRate)

  }


}

/*
 * Builds one m4a audio track from a list of recorded ranges, sends it to a captions service, and
 * groups the returned word segments into timed caption chunks. prepareAudioFile has to run first.
 * It reuses an existing caption_ file when the ranges equal those of the previous call on this
 * instance. Otherwise it deletes old caption files and extracts audio, either straight from the
 * single source or by extracting each range and concatenating the parts with ffmpeg. The result is
 * kept in audioFile, while transcribe takes any path and maps the service reply to a
 * TranscribeResult.
 */
package com.fenriro.sdk.veui.data.captions

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.core.ext.getDisplayTitle
import app.core.ext.getPathFromUri
import app.core.ext.waitAccessOrNull
import app.background.EditorMode
import app.export4.ExtractAudioProcessor
import app.video.resolution.VideoRecordRange
import captions2.CaptionsSource
import com.fenriro.sdk.ve.processing.FFmpegException
import logging.LoggerHolder
import java.io.File
import java.util.UUID

/**
 * Need to generate captions for incoming video.
 *
 * Processor:
 *  1. Extract audio from video.
 *      1.a. If a source has no audio, a silent audio of the same duration is created instead
 *  2. Request api for captions data of generated audio
 *  3. Map api data to caption chunks
 *
 */
class CaptionsProcessor(
    private val context: Context,
    private val audioExtractor: ExtractAudioProcessor,
    internal val captionsService: CaptionsSource,
    private val captionsMapper: CaptionSegmenter
) {
    /**
     * Holds the file found or built by the last prepareAudioFile call. It is null after a failed
     * multi-source build.
     */
    internal var audioFile: File? = null
    /**
     * The 64 is read back as bitrateKbs for the concat command's -ab value, and the same params go
     * to every extract and silence call.
     */
    private val audioParams = ExtractAudioProcessor.Params(64)
    /**
     * Ranges behind the last prepared file, kept across calls so the next call can decide whether
     * to reuse it.
     */
    private val sources = ArrayList<VideoRecordRange>()

    // Create new audio file
    suspend fun prepareAudioFile(dir: File, audioSourceList: List<VideoRecordRange>): Boolean {
        val startTime = SystemClock.elapsedRealtime()
        // Look for a previously prepared caption audio file
        audioFile = dir.listFiles()
            ?.firstOrNull { it.toString().contains(CAPTION_PREFIX) && it.toString().endsWith("m4a") }
        val prev = audioFile
        logMsg("Prepare audio. Previous = ${prev?.absolutePath}")
        // List equality compares elements in order, so the same ranges in a different order force
        // a rebuild.
        if (prev?.exists() == true && sources == audioSourceList) {
            logMsg("Audio exists")
            return true
        }
        // Take new audio for process
        dir.listFiles()
            ?.filter { it.toString().contains(CAPTION_PREFIX) && it.toString().endsWith("m4a") }
            ?.forEach { it.delete() }
        // The list is replaced before extraction because both helpers read sources, not the
        // argument.
        sources.clear()
        sources.addAll(audioSourceList)

        // An empty list also takes this branch, where the loop adds nothing and null comes back.
        // So false is only possible here, and a single source either succeeds or throws.
        audioFile = if (sources.size != 1) {
            prepareAudioMultipleSources(dir)
        } else {
            prepareAudioSingleSource(dir) ?: throw NoAudioException()
        }

        logMsg("Prepared audio file = ${audioFile?.absolutePath}, time = ${SystemClock.elapsedRealtime() - startTime}")

        return audioFile != null
    }

    /**
     * Each range goes to its own temporary file named from the source's display title plus a UUID.
     * Any part that yields no path is left out of the concat, and all parts are deleted
     * afterwards.
     */
    private suspend fun prepareAudioMultipleSources(destDir: File): File? {
        logMsg("Prepare audio file by sources = ${sources.map { it.sourceUri }}")
        val separatedAudios = ArrayList<String>()
        // Extract sound from each part
        for (range in sources) {
            val audioSrc = range.sourceUri
            val videoName = audioSrc.getDisplayTitle(context)
            val audioFile = File(destDir, "${videoName}_${UUID.randomUUID()}.m4a")
            // A source whose path cannot be resolved gets silence of the range's length instead of
            // extracted audio.
            val audioExtracted = when (val videoPath = audioSrc.getPathFromUri(context)) {
                // this sources without video background/video track
                // generate silent audio with right duration(time range)
                null -> {
                    logMsg("Create silent audio from = $audioSrc")
                    if (audioExtractor.createSilence(audioFile, range.toTimeRange(), audioParams)) {
                        // The wait allows up to 5000 ms for the file to become accessible. A null
                        // here drops this part.
                        audioFile.waitAccessOrNull(5000L)?.absolutePath
                    } else {
                        val msg = "Cannot create silent audio file for = $audioSrc"
                        Log.w(TAG, msg, null)
                        LoggerHolder.logger?.log(TAG, msg)
                        null
                    }
                }

                else -> if (audioExtractor.extractAudio(audioFile, videoPath, range.toTimeRange(), audioParams)) {
                    // The extractor ran but the file did not become accessible within 5000 ms,
                    // so silence of the same length takes its place. The concat adds up part
                    // lengths, so a missing part would shift every later caption earlier.
                    if (audioFile.waitAccessOrNull(5000L) == null) {
                        // Audio failed to extract : need to create silent audio file
                        val msg = "Could not extract audio : create silent audio"
                        Log.w(TAG, msg, null)
                        LoggerHolder.logger?.log(TAG, msg)
                        audioExtractor.createSilence(audioFile, range.toTimeRange(), audioParams)
                    }
                    // Waits again after the possible silence fallback. If the file is still not
                    // accessible, the part is dropped.
                    audioFile.waitAccessOrNull(5000L)?.absolutePath
                } else {
                    val msg = "Cannot start extracting audio from video = $videoPath"
                    Log.w(TAG, msg, null)
                    LoggerHolder.logger?.log(TAG, msg)
                    null
                }
            }
            // Only parts with a resolved path are kept, in range order, which fixes the input
            // index each one gets below.
            audioExtracted?.let(separatedAudios::add)
        }

        if (separatedAudios.isEmpty()) {
            val msg = "Cannot generate audio file from ${sources.size} videos"
            Log.w(TAG, msg, null)
            LoggerHolder.logger?.log(TAG, msg)
            return null
        }
        // Combine audio into 1 track
        val combinedAudio = File(destDir, "${CAPTION_PREFIX}${UUID.randomUUID()}.m4a")
        val cmd = ArrayList<String>()
        val fsize = separatedAudios.size
        separatedAudios.forEach {
            cmd += "-i"
            cmd += it
        }
        // With three parts this gives "[0:a][1:a][2:a]". The filter then reads
        // "[0:a][1:a][2:a]concat=n=3:v=0:a=1", meaning one audio output and no video output.
        val streams = (0 until fsize).joinToString("") { "[$it:a]" }
        cmd += "-filter_complex"
        val source = "${streams}concat=n=${fsize}:v=0:a=1"
        cmd += source
        cmd += "-ab"
        cmd += "${audioParams.bitrateKbs}k"
        cmd += combinedAudio.absolutePath
        // The value from waitFor is discarded, so true only means no FFmpegException was thrown.
        // Whether the output file becomes accessible decides the result.
        val result = try {
            // stderr is drained before waitFor: once the pipe is full, ffmpeg blocks on it.
            audioExtractor.ffmpeg.execute(cmd.toTypedArray()).apply { errorStream.readBytes() }.waitFor()
            true
        } catch (e: FFmpegException) {
            Log.w("ExtractAudioProcessor", "Cannot combine audio files", e)
            LoggerHolder.logger?.log("ExtractAudioProcessor", "Cannot combine audio files")
            false
        }
        val resultAudio = if (result) {
            combinedAudio.waitAccessOrNull(5000L)
        } else {
            val msg = "Cannot generate caption audio file!"
            Log.w(TAG, msg, null)
            LoggerHolder.logger?.log(TAG, msg)
            null
        }
        // Cleanup all used separated audio files
        separatedAudios.forEach {
            logMsg("Delete temporary audio file = $it")
            File(it).delete()
        }
        return resultAudio
    }

  /**
   * Logcat always gets TAG, while the tag argument only reaches LoggerHolder.
   */
  private fun logMsg(msg: String, tag: String = TAG) {
    Log.d(TAG, msg)
    LoggerHolder.logger?.log(tag, msg)
  }

    /**
     * Writes straight to a caption_ file with no silence fallback. It returns null when the path
     * is unresolved, when extraction cannot start, or when the file is not accessible within 5000
     * ms, and prepareAudioFile turns that null into NoAudioException.
     */
    private suspend fun prepareAudioSingleSource(destDir: File): File? {
        val audioFile = File(destDir, "${CAPTION_PREFIX}${UUID.randomUUID()}.m4a")
        val range = sources.first()
        val audioSrc = range.sourceUri
        val audioExtracted = when (val videoPath = audioSrc.getPathFromUri(context)) {
            null -> {
                val msg = "Cannot extract audio : video file path is not resolved"
                Log.w(TAG, msg, null)
                LoggerHolder.logger?.log(TAG, msg)
                null
            }

            else -> {
                val videoSourceFile = File(videoPath)
                logMsg("Video source file = ${videoSourceFile.absolutePath}, exists = ${videoSourceFile.exists()}, len = ${videoSourceFile.length()}")
                if (audioExtractor.extractAudio(audioFile, videoSourceFile.absolutePath, range.toTimeRange(), audioParams)) {
                    val result = audioFile.waitAccessOrNull(5000L)
                    if (result == null) {
                        val msg = "Cannot extract audio from video = $videoPath: video has no audio"
                        Log.w(TAG, msg, null)
                        LoggerHolder.logger?.log(TAG, msg)
                    }
                    result
                } else {
                    val msg = "Cannot start extracting audio from video = $videoPath"
                    Log.w(TAG, msg, null)
                    LoggerHolder.logger?.log(TAG, msg)
                    null
                }
            }
        }
        return audioExtracted
    }

    suspend fun transcribe(audioPath: String): TranscribeResult {
        // Only ApiSuccess with non-blank text and at least one segment produces chunks. Any other
        // success becomes Success with an empty list.
        val result = when (val result = captionsService.fetchCaptions(audioPath)) {
            ApiResult.ApiLoading -> TranscribeResult.NoInternetConnection
            ApiResult.ApiEmpty -> TranscribeResult.NotFound
            is ApiResult.ApiFailure -> {
                Log.w(TAG, "Error while loading captions!", result.error)
                LoggerHolder.logger?.log(TAG, "Error while loading captions!")
                TranscribeResult.Failure(result.error)
            }

            ApiResult.ApiIdle -> TranscribeResult.NoContent
            is ApiResult.ApiSuccess -> {
                val response = result.response
                val captionSegments = if (response.text.isNotBlank() && response.segments.isNotEmpty()) {
                    // Group the segments into caption chunks
                    val groups = ArrayList<List<Segment>>()
                    val closeSegmentPolicy = LineLengthPredicate()
                    val distantSegmentPolicy = SegmentCountPredicate()
                    var current = ArrayList<Segment>()
                    for (segment in response.segments) {
                        // The loop only seeds an empty current itself. After that, placing each
                        // segment into current or groups is left to groupSegment.
                        if (current.isEmpty()) {
                            current.add(segment)
                            continue
                        }
                        // Distance runs from end to end. If durationMs(current) is 1500 and the
                        // new segment ends 1000 ms after the last one, 2500 ≤ 3000 selects
                        // LineLengthPredicate; at 3500 it would select SegmentCountPredicate.
                        val distance = segment.endMs - current.last().endMs
                        if (CaptionSegmenter.durationMs(current) + distance <= 3000L) {
                            CaptionSegmenter.groupSegment(segment, current, groups, closeSegmentPolicy)
                        } else {
                            CaptionSegmenter.groupSegment(segment, current, groups, distantSegmentPolicy)
                        }
                    }
                    if (current.isNotEmpty()) {
                        // A short trailing group is joined to the previous one
                        if (groups.isNotEmpty() && CaptionSegmenter.durationMs(current) < 1000L) {
                            // A new list is built because groups holds List values that may not be
                            // mutable.
                            val merged = ArrayList(groups.last())
                            merged.addAll(current.toList())
                            groups.removeLast()
                            current = merged
                        }
                        groups.add(current)
                    }
                    // Empty groups are skipped. Words at 0–400 and 400–900 become a chunk from 0
                    // to 900 reading "hello world".
                    groups.mapNotNull { group ->
                        if (group.isEmpty()) {
                            null
                        } else {
                            CaptionSegmenter.Result(
                                group.first().startMs,
                                group.last().endMs,
                                group.joinToString(" ") { it.word }
                            )
                        }
                    }
                } else {
                    emptyList()
                }

                TranscribeResult.Success(captionSegments)
            }
        }
        logMsg("Transcribed results = $result")
        return result
    }

    private fun VideoRecordRange.toTimeRange(): ExtractAudioProcessor.Range {
        // Start and length, not start and end. playFromMs 2000 and playToMs 5000 give ("2000ms",
        // "3000ms").
        return ExtractAudioProcessor.Range("${playFromMs}ms", "${playToMs - playFromMs}ms")
    }

    /**
     * The objects override toString so the log line in transcribe prints a readable name. The data
     * classes already print their fields.
     */
    sealed class TranscribeResult {
        object NoInternetConnection : TranscribeResult() {
            override fun toString(): String = "TranscribeResult.NoInternetConnection"
        }

        object NoContent : TranscribeResult() {
            override fun toString(): String = "TranscribeResult.NoContent"
        }

        object NotFound : TranscribeResult() {
            override fun toString(): String = "TranscribeResult.NotFound"
        }

        data class Success(val resultList: List<CaptionSegmenter.Result>) : TranscribeResult()

        data class Failure(val throwable: Throwable) : TranscribeResult()
    }

    companion object {
        internal const val TAG = "CaptionsProcessor"
        private const val CAPTION_PREFIX = "caption_"
        internal val defaultParams = CaptionSegmenter.Params()
        /**
         * Empty input, more than one distinct sourceUri, or a slideshow type on the first range
         * gives 3. Otherwise any pipApplied range gives 2, and everything else gives 1. Two ranges
         * sharing one uri, with one pipApplied and no slideshow type, give 2.
         */
        fun resolveCaptionsMode(ranges: List<VideoRecordRange>): Int {
            if (ranges.isEmpty()) return 3
            val distinct = ranges.distinctBy { it.sourceUri }
            return when {
                distinct.size > 1 -> 3
                ranges.first().type == EditorMode.SLIDESHOW || ranges.first().type == EditorMode.CAMERA_SLIDESHOW -> {
                    3
                }

                ranges.any { it.pipApplied } -> 2
                else -> 1
            }
        }
    }

    /**
     * Thrown only by prepareAudioFile, when a single source yields no audio file.
     */
    class NoAudioException : IllegalStateException()
}

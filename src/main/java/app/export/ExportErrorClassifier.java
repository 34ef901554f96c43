/*
 * Sorts export failures into the integer error codes that ExportPlayerFactory can name and turn
 * into messages.
 */
package app.export;

import android.media.MediaCodec;

import com.fenriro.sdk.ve.processing.FFmpegException;

import java.io.IOException;

import kotlin.KotlinNullPointerException;
import kotlin.io.FileAlreadyExistsException;
import kotlin.io.NoSuchFileException;

public final class ExportErrorClassifier implements ErrorClassifier {
    // Codes: 2 = EXPORT_RESULT_ERROR, 3 = CODEC_ERROR, 4 = UNKNOWN, 5 = FFMPEG_ERROR
    @Override
    public int classify(Throwable error) {
        // Checks run top to bottom and the first match wins. For example, a FileNotFoundException
        // is an IOException, so it yields 2. A null error matches no instanceof test and yields 4.
        return (error instanceof MediaCodec.CodecException) ? 3 :
                (error instanceof SecurityException ||
                        error instanceof KotlinNullPointerException ||
                        error instanceof NoSuchFileException ||
                        error instanceof FileAlreadyExistsException ||
                        error instanceof IOException) ? 2 :
                        (error instanceof FFmpegException) ? 5 :
                                4;
    }
}

/*
 * Bundles what an export needs: a context, a decoder factory and a duration reader, plus a
 * cancelled flag that starts false. ExportRequest is an immutable description of one export,
 * holding the clips, output file and size, with value equality.
 */
package app.export4;

import android.content.Context;
import android.util.Size;

import com.fenriro.sdk.ve.media.MediaPlayerFactory;

import app.video.resolution.VideoRecordRange;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.media5.MediaDurationReader;

public final class VideoExportTask {

    public final MediaDurationReader metadataReader;
    public final MediaPlayerFactory decoderFactory;
    public final Context context;

    public boolean cancelled = false;

    public VideoExportTask(Context context, MediaPlayerFactory decoderFactory, MediaDurationReader metadataReader) {
        this.context = context;
        this.decoderFactory = decoderFactory;
        this.metadataReader = metadataReader;
    }

    public static final class ExportRequest {
        public final List<VideoRecordRange> clips;
        public final File outputFile;
        public final boolean hasAudio;
        public final Size size;
        public final boolean flipped;

        /**
         * hasAudio and flipped are always false for requests built through this constructor.
         */
        public ExportRequest(List<VideoRecordRange> clips, File outputFile, Size size) {
            this.clips = clips;
            this.outputFile = outputFile;
            this.hasAudio = false;
            this.size = size;
            this.flipped = false;
        }

        /**
         * Equality and hashCode use the same four fields (clips, output file, hasAudio and size),
         * so equal requests hash alike; flipped is not among them.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || ExportRequest.class != o.getClass()) return false;
            ExportRequest that = (ExportRequest) o;
            return hasAudio == that.hasAudio &&
                    clips.equals(that.clips) &&
                    outputFile.equals(that.outputFile) &&
                    size.equals(that.size);
        }

        @Override
        public int hashCode() {
            return Objects.hash(clips, outputFile, hasAudio, size);
        }
    }
}

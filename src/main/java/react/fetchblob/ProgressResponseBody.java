/*
 * Wraps an OkHttp response body so that reading it reports download progress to JavaScript.
 * source() wraps the inner source in a new ProgressSource inside an Okio buffer, and that source's
 * byte count starts at zero. Each read adds its bytes to the count and looks up the progress
 * config for taskId. If the config approves the fraction read, the read emits an
 * RNFetchBlobProgress event with taskId, written, total and chunk. Content length and type come
 * straight from the wrapped body.
 */
package react.fetchblob;

import com.RNFetchBlob.RNFetchBlobProgressConfig;
import com.RNFetchBlob.RNFetchBlobReq;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

public final class ProgressResponseBody extends ResponseBody {
    /**
     * Chooses whether events carry the bytes of the read that triggered them.
     */
    public boolean includeChunk = false;
    public final ReactApplicationContext reactContext;
    public final ResponseBody responseBody;
    public final String taskId;

    public final class ProgressSource implements Source {
        public final BufferedSource source;
        /**
         * Running total of bytes read through this source, across all reads.
         */
        public long totalBytesRead = 0;

        public ProgressSource(BufferedSource bufferedSource) {
            this.source = bufferedSource;
        }

        @Override // okio.Source
        public long read(Buffer buffer, long byteCount) throws IOException {
            long bytesRead = this.source.read(buffer, byteCount);
            // End of stream (-1) is not counted, but still returned to the caller
            this.totalBytesRead += bytesRead > 0 ? bytesRead : 0;
            String id = ProgressResponseBody.this.taskId;
            HashMap<String, RNFetchBlobProgressConfig> progressConfigs = RNFetchBlobReq.progressReport;
            // The config is looked up on every read, so one registered after the download starts
            // still takes effect; with none, nothing is emitted.
            RNFetchBlobProgressConfig progressConfig = progressConfigs.containsKey(id) ? progressConfigs.get(id) : null;
            long contentLength = ProgressResponseBody.this.contentLength();
            ProgressResponseBody progressResponseBody = ProgressResponseBody.this;
            // A zero length is skipped so the division never runs on it; otherwise, for example,
            // 250 bytes of 1000 pass 0.25 to shouldReport.
            if (progressConfig != null && contentLength != 0 && progressConfig.shouldReport((float) this.totalBytesRead / progressResponseBody.contentLength())) {
                WritableMap createMap = Arguments.createMap();
                createMap.putString("taskId", ProgressResponseBody.this.taskId);
                createMap.putString("written", String.valueOf(this.totalBytesRead));
                createMap.putString("total", String.valueOf(ProgressResponseBody.this.contentLength()));
                if (ProgressResponseBody.this.includeChunk) {
                    // The chunk is this read's bytes, copied from the end of the sink and decoded
                    // with the platform default charset; the sink keeps them for the caller.
                    Buffer chunk = new Buffer();
                    if (bytesRead > 0) {
                        // The read appended bytesRead bytes at the end: if the sink held 100 bytes
                        // and 50 arrived, size is 150 and bytes 100 to 149 are copied.
                        buffer.copyTo(chunk, buffer.size() - bytesRead, bytesRead);
                    }
                    createMap.putString("chunk", chunk.readString(Charset.defaultCharset()));
                } else {
                    createMap.putString("chunk", "");
                }
                // Each approved read sends one event to the device event emitter under a fixed
                // name.
                ProgressResponseBody.this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RNFetchBlobProgress", createMap);
            }
            return bytesRead;
        }

        @Override // okio.Source, java.io.Closeable, java.lang.AutoCloseable
        public void close() throws IOException {
            this.source.close();
        }

        @Override // okio.Source
        public Timeout timeout() {
            return null;
        }
    }

    public ProgressResponseBody(ReactApplicationContext reactApplicationContext, String taskId, ResponseBody responseBody, boolean includeChunk) {
        this.reactContext = reactApplicationContext;
        this.taskId = taskId;
        this.responseBody = responseBody;
        this.includeChunk = includeChunk;
    }

    @Override // okhttp3.ResponseBody
    public long contentLength() {
        return this.responseBody.contentLength();
    }

    @Override // okhttp3.ResponseBody
    public MediaType contentType() {
        return this.responseBody.contentType();
    }

    @Override // okhttp3.ResponseBody
    public BufferedSource source() {
        return Okio.buffer(new ProgressSource(this.responseBody.source()));
    }
}

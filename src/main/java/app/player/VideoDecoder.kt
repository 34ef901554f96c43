package app.player

import com.fenriro.sdk.ve.media.DecodeParams
import java.nio.ByteBuffer

public interface VideoDecoder {
    /**
     * This is the main interface for requesting a frame.
     *
     * @param request The decode request.
     */
    public fun decode(request: DecodeRequest)

    public fun flush()

    /**
     * Each request carries its DecodeParams; SeekRequest adds a position in milliseconds,
     * BufferRequest adds a data buffer with a timestamp array.
     */
    public abstract class DecodeRequest(public val params: DecodeParams) {

        public class SeekRequest(
            public val positionMs: Int,
            params: DecodeParams,
        ) : DecodeRequest(params)

        public class BufferRequest(
            params: DecodeParams,
            public val data: ByteBuffer,
            public val timestamps: IntArray,
        ) : DecodeRequest(params)
    }
}

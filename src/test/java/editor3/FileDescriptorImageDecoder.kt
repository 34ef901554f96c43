package editor3

import android.graphics.ImageDecoder
import java.io.FileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder

/**
 * Test-only: Robolectric's legacy `ImageDecoder` shadow has no form of the native decoder made from
 * a file descriptor with a length, which SDK 35 calls for a file (`ImageView.setImageURI`), so it
 * returns null; this one reads the descriptor as a stream, as the shadow's stream form does.
 */
@Implements(ImageDecoder::class)
class FileDescriptorImageDecoder : ShadowImageDecoder() {
    companion object {
        @JvmStatic
        @Implementation
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, src: ImageDecoder.Source): ImageDecoder =
            nCreate(FileInputStream(fd), ByteArray(16 * 1024), preferAnimation, src)
    }
}

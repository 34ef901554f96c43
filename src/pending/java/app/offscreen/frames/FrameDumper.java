/*
 * Saves one frame as a JPEG in the app's external files directory, with orientation details
 * written over it in red. saveFrameAsJpeg gathers labels from the orientation and names the file
 * from a zero-padded index plus a suffix. It then copies the pixels into an ARGB_8888 Bitmap,
 * draws one line per label, compresses at quality 100 and recycles the bitmap.
 */
package app.offscreen.frames;

import app.enums.ConfigAndMeasureHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.fenriro.sdk.offscreen.ImageOrientation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Dumps Image of a frame to a file and adds some text on top.
 * <p>
 * This is deprecated.
 */
@Deprecated
public final class FrameDumper {

    public static void saveFrameAsJpeg(Context ctx, FrameFormat frameFormat,
                                ByteBuffer frame, int width, int height, int rowStride,
                                String dumpNameSuffix, int frameIndex, ImageOrientation orientation) {

        Map<String, String> debugLabels;

        // Index 7 gives "0007"; Locale.ENGLISH keeps the digits ASCII.
        String dumpNamePrefix = String.format(Locale.ENGLISH, "%04d", frameIndex);

        if (orientation != null) {
            // Insertion order here is the top-to-bottom order of the drawn lines.
            debugLabels = new LinkedHashMap<>();

            if (orientation.b) {
                debugLabels.put("Mode", "Camera");

                final int displaySurfaceRotation = orientation.c;
                // The raw value is shown with its degrees, so 3 reads "3 (270 deg)".
                debugLabels.put("DisplaySurfaceRotation", displaySurfaceRotation + " (" + (displaySurfaceRotation * 90) + " deg)");
                debugLabels.put("CameraSensorOrientation", Integer.toString(orientation.e));
                debugLabels.put("DeviceAccelerometerOrientation", Integer.toString(orientation.f));
            } else {
                debugLabels.put("Mode", "FrameAngle");
                debugLabels.put("FrameRotationAngle", Integer.toString(orientation.d));
            }
        } else {
            // A null orientation leaves the map empty, so no text is drawn.
            debugLabels = new LinkedHashMap<>();
        }

        String fileName = ConfigAndMeasureHelper.concatStrings(dumpNamePrefix, dumpNameSuffix);
        File file =  new File(ctx.getExternalFilesDir(null), fileName);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (frameFormat.packed) {
            // rewind makes the copy start at byte 0; the buffer must hold width*height*4 bytes in
            // the Bitmap's pixel layout.
            frame.rewind();
            image.copyPixelsFromBuffer(frame);
        } else if (!frameFormat.packed) {
            // Each source row starts at y*rowStride, which skips row padding, while the
            // destination is packed at width pixels per row.
            IntBuffer intBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
            for (int y = 0; y < height; y++) {
                frame.position(y * rowStride);
                for (int x = 0; x < width; x++) {
                    int argb = frame.get() & 0xff;
                    intBuffer.position(y * width + x);
                    // The one byte per pixel is repeated into red, green and blue with alpha 255,
                    // so the output is greyscale.
                    int rgb = Color.argb(255, argb, argb, argb);
                    intBuffer.put(rgb);
                }
            }
            intBuffer.rewind();
            image.copyPixelsFromBuffer(intBuffer);
        }

        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(50);

        int i = 0;
        for (Map.Entry<String, String> label : debugLabels.entrySet()) {
            String text = label.getKey() + " = " + label.getValue();
            // Baselines start at y=100 and step by 50, the text size, so the third label sits at
            // y=200.
            canvas.drawText(text, 50, 100 + 50 * i++, paint);
        }

        try (FileOutputStream stream = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("FRAME_DUMP", " Save E = " + e.getMessage());
        }

        // recycle frees the pixel memory at once, so image must not be used after this.
        image.recycle();
    }

}

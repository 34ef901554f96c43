/*
 * Encodes a bitmap resource as JPEG bytes at quality 100, recycles the source, and returns the
 * bytes as a byte array resource.
 */
package app.image;

import android.graphics.Bitmap;

import bytes.ByteArrayResource;

import engine.Resource;

import java.io.ByteArrayOutputStream;

import render.RenderThread;

public final class BitmapToJpegTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapToJpegTranscoder() {
        this.format = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> toTranscode, RenderThread requestThread) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        // Recycling comes after compress because the bitmap must stay valid while it is encoded;
        // the returned resource holds only the copied bytes.
        toTranscode.recycle();
        return new ByteArrayResource(os.toByteArray());
    }

}

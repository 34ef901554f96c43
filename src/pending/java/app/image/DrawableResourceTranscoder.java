/*
 * Plays two roles. As a transcoder, it checks the drawable in the incoming resource: a
 * BitmapDrawable's bitmap is wrapped with the pool and passed to the bitmap transcoder, and a
 * StickerDrawable resource goes unchanged to the drawable transcoder. As a builder, build reads
 * the same three fields as a library name, an enable flag and an event type to make a
 * FirelogConfig.
 */
package app.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenriro.sdk.ve.media.x_2;

import decode.DecoderFactory;

import engine.Resource;

import pool.BitmapPool;

import render.RenderThread;

import runtime.FirelogConfig;

import sticker.StickerDrawable;

// The three fields serve both the transcoder and the config builder
public final class DrawableResourceTranscoder implements ResourceTranscoder {

    public Object bitmapPool;
    public Object bitmapTranscoder;
    public Object drawableTranscoder;

    /**
     * Leaves all three fields null; build expects them to be set to a String, a Boolean and an
     * Integer, and values of other types fail the casts.
     */
    public DrawableResourceTranscoder() {}

    public final FirelogConfig build() {
        String libraryName = (String) this.bitmapPool;
        if (libraryName != null) {
            Boolean enableFirelog = (Boolean) this.bitmapTranscoder;
            if (enableFirelog != null && (Integer) drawableTranscoder != null) {
                return new FirelogConfig(libraryName, enableFirelog, (Integer) drawableTranscoder);
            }
        }
        // Names each missing property; when only the flag is null, the message is "Missing
        // required properties: enableFirelog".
        StringBuilder builder = new StringBuilder();
        if ((String) this.bitmapPool == null) {
            builder.append(" libraryName");
        }
        if ((Boolean) this.bitmapTranscoder == null) {
            builder.append(" enableFirelog");
        }
        if ((Integer) drawableTranscoder == null) {
            builder.append(" firelogEventType");
        }
        throw new IllegalStateException("Missing required properties:".concat(builder.toString()));
    }

    @Override
    public final Resource transcode(Resource toTranscode, RenderThread options) {
        Drawable drawable = (Drawable) toTranscode.get();
        // This is checked before StickerDrawable, so a drawable of both types takes the bitmap
        // path; any other drawable yields null.
        if (drawable instanceof BitmapDrawable) {
            return ((ResourceTranscoder) bitmapTranscoder).transcode(
                    DecoderFactory.create(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) bitmapPool), options);
        }
        if (drawable instanceof StickerDrawable) {
            return ((ResourceTranscoder) drawableTranscoder).transcode(toTranscode, options);
        }
        return null;
    }

    public DrawableResourceTranscoder(BitmapPool bitmapPool, BitmapToJpegTranscoder bitmapTranscoder, x_2 drawableTranscoder) {
        super();
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.drawableTranscoder = drawableTranscoder;
    }
}

/*
 * Creates and fills OpenGL textures for one YUV 4:2:0 frame laid out as DecodeParams describes.
 * Color format 19, MediaCodec's planar YUV 4:2:0, uses three single-channel textures (Y, U, V);
 * any other format uses a single-channel Y texture and a two-channel interleaved chroma texture.
 * allocateTextures sets storage once for a given buffer size, then uploadPlanes copies each frame
 * into it.
 */
package com.fenriro.sdk.ve.media;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.ByteBuffer;

public final class YuvTextureUploader {
    public static void allocateTextures(DecodeParams decodeParams, int[] textures) {
        int width = decodeParams.bufferWidth;
        int height = decodeParams.bufferHeight;

        // Needs three texture names here and two otherwise; chroma planes are half size on both
        // axes.
        if (decodeParams.colorFormat == 19) {
            GLES20.glBindTexture(3553, textures[0]);
            // 3553 is GL_TEXTURE_2D and 33321 GL_R8; glTexStorage2D makes immutable storage, so a
            // size change needs new textures.
            GLES30.glTexStorage2D(3553, 1, 33321, width, height);

            GLES20.glBindTexture(3553, textures[1]);
            GLES30.glTexStorage2D(3553, 1, 33321, width / 2, height / 2);

            GLES20.glBindTexture(3553, textures[2]);
            GLES30.glTexStorage2D(3553, 1, 33321, width / 2, height / 2);

            GLES20.glBindTexture(3553, 0);
        } else {
            GLES20.glBindTexture(3553, textures[0]);
            GLES30.glTexStorage2D(3553, 1, 33321, width, height);

            GLES20.glBindTexture(3553, textures[1]);
            // 33323 is GL_RG8, holding the interleaved chroma pairs.
            GLES30.glTexStorage2D(3553, 1, 33323, width / 2, height / 2);
            GLES20.glBindTexture(3553, 0);
        }
    }

    public static void uploadPlanes(DecodeParams decodeParams, ByteBuffer buf, int textures[]) {
        int width = decodeParams.bufferWidth;
        int height = decodeParams.bufferHeight;

        int colorFormat = decodeParams.colorFormat;

        // Drops unpack alignment to 1 when chroma rows are not 4-byte multiples, e.g. width 1078
        // gives 539; width 1080 gives 540 and keeps the GL default of 4.
        boolean nonAlignedAccess = (width / 2) % 4 != 0;

        if (nonAlignedAccess) {
            GLES20.glPixelStorei(3317, 1);
        }

        if (colorFormat == 19) {
            int width2 = width / 2;
            int height2 = height / 2;
            // Planes are assumed tightly packed at bufferWidth, e.g. 1920 x 1080 puts U at 2073600
            // and V at 2592000.
            int uOffset = width * height;
            int vOffset = (width * 5 * height) / 4;
            GLES20.glBindTexture(3553, textures[0]);
            // 6403 is GL_RED and 5121 GL_UNSIGNED_BYTE; each position call moves the caller's
            // buffer, leaving it at the last plane's offset.
            GLES20.glTexSubImage2D(3553, 0, 0, 0, width, height, 6403, 5121, buf.position(0));

            GLES20.glBindTexture(3553, textures[1]);
            GLES20.glTexSubImage2D(3553, 0, 0, 0, width2, height2, 6403, 5121, buf.position(uOffset));


            GLES20.glBindTexture(3553, textures[2]);
            GLES20.glTexSubImage2D(3553, 0, 0, 0, width2, height2, 6403, 5121, buf.position(vOffset));

            GLES20.glBindTexture(3553, 0);
        } else {
            GLES20.glBindTexture(3553, textures[0]);
            GLES20.glTexSubImage2D(3553, 0, 0, 0, width, height, 6403, 5121, buf.position(0));

            GLES20.glBindTexture(3553, textures[1]);
            // 33319 is GL_RG, reading U and V pairs from the interleaved plane after the luma
            // bytes.
            GLES20.glTexSubImage2D(3553, 0, 0, 0, width / 2, height / 2, 33319, 5121, buf.position(width * height));

            GLES20.glBindTexture(3553, 0);
        }


        if (nonAlignedAccess) {
            // Restores the default alignment so later uploads are unaffected.
            GLES20.glPixelStorei(3317, 4);
        }
    }
}

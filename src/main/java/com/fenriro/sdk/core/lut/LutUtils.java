/*
 * Prepares lookup-table images for a native texture loader: bitmapToRgbBuffer packs a bitmap into
 * three-byte pixels in a direct buffer, and getTileSize checks that the image holds a whole cube
 * of tiles.
 */
package com.fenriro.sdk.core.lut;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LutUtils {
  public static native int loadLUTTexture(ByteBuffer rgbData, int width, int height);

  public static ByteBuffer bitmapToRgbBuffer(Bitmap bitmap) {
    final int bitmap_width = bitmap.getWidth();
    final int bitmap_height = bitmap.getHeight();
    final int bitmap_size = bitmap_width * bitmap_height;
    final ByteBuffer out = ByteBuffer.allocateDirect(bitmap_size * 3);
    final ByteBuffer in = ByteBuffer.allocateDirect(bitmap_size * 4);

    bitmap.copyPixelsToBuffer(in);
    ((Buffer) in).rewind();

    // The two loops only count width*height steps, and both buffers advance in memory order,
    // keeping three bytes and skipping the fourth, so a 4x2 bitmap turns 32 input bytes into 24.
    for (int i = 0; i < bitmap_width; i++) {
      for (int j = 0; j < bitmap_height; j++) {
        out.put(in.get());
        out.put(in.get());
        out.put(in.get());
        in.get(); // Alpha
      }
    }

    ((Buffer) in).rewind();
    ((Buffer) out).rewind();

    return out;
  }

  // Tile size for a LUT image of the given dimensions, or 0 if unsupported
  public static int getTileSize(int width, int height) {
    int tileSize = 0;

    // Each accepted area is a tile size cubed; for 512x512 the area 262144 gives 64, and both
    // sides divide by 64.
    switch (width * height) {
      case 8:
        tileSize = 2;
        break;
      case 64:
        tileSize = 4;
        break;
      case 512:
        tileSize = 8;
        break;
      case 4096:
        tileSize = 16;
        break;
      case 32768:
        tileSize = 32;
        break;
      case 262144:
        tileSize = 64;
        break;
    }

    if (tileSize == 0 || width % tileSize != 0 || height % tileSize != 0) {
      return 0;
    }

    return tileSize;
  }
}

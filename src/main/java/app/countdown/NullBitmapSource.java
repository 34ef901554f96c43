/*
 * A bitmap source that always yields null instead of an image.
 */
package app.countdown;

import android.graphics.Bitmap;

import crop.BitmapSource;

public final class NullBitmapSource implements BitmapSource {

  @Override
  public final Bitmap toBitmap() {
    return null;
  }
}

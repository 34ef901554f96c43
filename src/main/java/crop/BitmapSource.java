/*
 * Produces a Bitmap on demand through its single toBitmap method.
 */
package crop;

import android.graphics.Bitmap;

public interface BitmapSource {

  public Bitmap toBitmap();
}

/*
 * Declares a bitmap blur: configure takes a source bitmap and radius, blur maps input to output,
 * plus release.
 */
package app.blur;

import android.graphics.Bitmap;

public interface BlurEffect {

    void blur(Bitmap input, Bitmap output);

    void configure(Bitmap original, float radius);

    void release();
}

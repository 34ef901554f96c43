/*
 * Stores a context plus resolution and aspect-ratio collaborators, which the constructor only
 * assigns. Its static decoder uses none of them and reads the descriptor twice: first the bounds,
 * then the pixels.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import app.dispatch.ResolutionCalculator;
import app.dispatch.ResolutionProvider;

public final class ThumbnailLoader {

	public final Context context;

	public final ResolutionCalculator bitmapStore;
	public final ResolutionProvider fileStore;
	public final AspectRatioProvider aspectRatioProvider;

	public ThumbnailLoader(Context context, ResolutionCalculator bitmapStore, ResolutionProvider fileStore, AspectRatioProvider aspectRatioProvider) {
		this.context = context;
		this.bitmapStore = bitmapStore;
		this.fileStore = fileStore;
		this.aspectRatioProvider = aspectRatioProvider;
	}

	/**
	 * Decodes the image downsampled by a power of two so that it stays close to the requested size.
	 */
	public static Bitmap decodeSampledBitmap(ParcelFileDescriptor fd, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfWidth = width / 2;
			int halfHeight = height / 2;
			// Doubles the sample size while both halved dimensions still meet the request. For
			// 4000x3000 asked as 1000x750 it steps 1, 2, 4 and stops, since 1500/4 = 375 < 750,
			// giving a 1000x750 decode.
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		// Clearing the flag makes the second call decode real pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
	}
}

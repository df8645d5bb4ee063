/*
 * Compresses a Bitmap to JPEG bytes at the given quality; with needRecycle the bitmap is recycled
 * and must not be used afterwards.
 */
package app;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle, int quality) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}

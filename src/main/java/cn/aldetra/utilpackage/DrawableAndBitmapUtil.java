/*
 * Returns a Bitmap for any Drawable. It reuses the backing bitmap when there is one; otherwise it
 * paints the drawable onto a new ARGB_8888 bitmap of the drawable's intrinsic size.
 */
package cn.aldetra.utilpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable与Bitmap的转换
 */
public class DrawableAndBitmapUtil {

	/**
	 * Drawable转为Bitmap；没有读到图片(null或没有尺寸)时返回null
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// This is the drawable's own bitmap, not a copy, so recycling the result also affects
			// the drawable.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the drawable's own bounds, and they stay changed after this call.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}

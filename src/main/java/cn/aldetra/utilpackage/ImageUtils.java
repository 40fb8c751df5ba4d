/*
 * Resolves a content Uri to the file path in the media store's DATA column, then derives the bare
 * file name from that path. It also wraps a Bitmap as a Drawable.
 */
package cn.aldetra.utilpackage;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

/****
 * 名称：ImageUtils<br />描述：图片工具类
 * 
 */
public class ImageUtils {
	public static String getFilePath(Uri uri, Activity activity) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle.
		@SuppressWarnings("deprecation")
		Cursor actualimagecursor = activity.managedQuery(uri, proj, null, null,
				null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Only the first row is read.
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		return img_path;
	}

	public static String getFileName(Uri uri, Activity activity) {
		String img_path = getFilePath(uri, activity);
		// Keeps the text after the last slash, so "/sdcard/a.jpg" gives "a.jpg"; with no slash,
		// lastIndexOf is -1 and the whole path is returned.
		return img_path.substring(img_path.lastIndexOf("/") + 1);
	}


	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

}

/*
 * Decodes images picked from the gallery, returned by a crop, or written by the camera,
 * downsampling large files by powers of two. It also encodes bitmaps as JPEG at quality 90, either
 * as bytes for upload or into a file. The camera path depends on CAMERA_PHOTO_NAME being the same
 * name the capture intent used for its output file.
 */
package cn.aldetra.utilpackage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 从相机、相册取得图片，以及图片的压缩和保存
 */
public class ImageTakerManager {

	/**
	 * 相机拍照时照片写入的文件名（在调用者给出的目录下）
	 */
	public static final String CAMERA_PHOTO_NAME = "camera_photo.jpg";

	/**
	 * 从相册选择的图片：按返回的Uri找到图片文件，缩小后解码
	 */
	public static Bitmap getBitmapFromGallery(Activity activity, Intent data, int minSideLength, int maxNumOfPixels) {
		String path = ImageUtils.getFilePath(data.getData(), activity);
		return decodeFile(path, minSideLength, maxNumOfPixels);
	}

	/**
	 * 系统截图功能返回的图片（Intent里的"data"）
	 */
	public static Bitmap getBitmapFromGallery(Intent data) {
		// Returns null when the Intent carries no "data" extra.
		return data.getParcelableExtra("data");
	}

	/**
	 * 相机拍的照片：读取相机写入dir下的照片，缩小后解码
	 */
	public static Bitmap getBitmapFromCameraByGeneral(Activity activity, File dir, int minSideLength, int maxNumOfPixels) {
		return decodeFile(new File(dir, CAMERA_PHOTO_NAME).getPath(), minSideLength, maxNumOfPixels);
	}

	/**
	 * 解码图片文件：短边大于minSideLength的图片按2的倍数缩小，直到像素数不超过maxNumOfPixels；读不出时返回null
	 */
	private static Bitmap decodeFile(String path, int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the size into outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int sampleSize = 1;
		// An image whose short side is at most minSideLength is decoded at full size, however many
		// pixels it has.
		if (Math.min(width, height) > minSideLength) {
			// Doubles the sample size until the pixel count fits. Example: 4000x3000 with a limit
			// of 1,000,000 goes from 12,000,000 to 3,000,000 to 750,000, which gives sampleSize 4.
			// The long cast keeps the product from overflowing.
			while ((long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片转为JPEG数据
	 */
	public static byte[] translateBitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * 图片以JPEG格式保存到文件
	 */
	public static void saveMyBitmap(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(translateBitmapToByteArray(bitmap));
		} finally {
			// Closed in finally, so the file handle is released even when writing fails.
			out.close();
		}
	}
}

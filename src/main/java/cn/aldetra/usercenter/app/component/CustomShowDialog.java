/*
 * Shows a two-item chooser and starts either the camera or the gallery picker for a result on the
 * given activity. The public request codes let onActivityResult tell the two apart. The camera
 * writes to a fixed file name in the image cache folder, and ImageTakerManager reads it back under
 * the same constant.
 */
package cn.aldetra.usercenter.app.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.aldetra.context.AppContext;
import cn.aldetra.usercenter.R;
import cn.aldetra.utilpackage.ImageTakerManager;
import cn.aldetra.utilpackage.ToastUtil;

import java.io.File;

/**
 * 选择图片来源的对话框：相机拍照(请求码1001)或从相册选择(请求码1002)，结果回到activity的onActivityResult
 */
public class CustomShowDialog
{
	public static final int REQUEST_CODE_CAMERA = 1001;
	public static final int REQUEST_CODE_GALLERY = 1002;

	public static void showImageTakerDialog(final Activity activity)
	{
		String[] items = { activity.getString(R.string.takeImageWithCamera), activity.getString(R.string.takeImageWithGallery) };
		new AlertDialog.Builder(activity).setTitle(R.string.pleaseChoiceImage).setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Index 0 is the first entry of items, the camera. Any other index opens the
				// gallery.
				if (which == 0)
				{
					takeWithCamera(activity);
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
				}
			}
		}).show();
	}

	/**
	 * 相机把照片写入图片缓存目录，ImageTakerManager.getBitmapFromCameraByGeneral从那里读取；没有SD卡时不能拍照
	 */
	private static void takeWithCamera(Activity activity)
	{
		// Without mounted external storage the user gets a toast and no activity starts.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			ToastUtil.showToast(activity, activity.getString(R.string.noSDCard));
			return;
		}
		File photo = new File(AppContext.getImageCachePath(activity), ImageTakerManager.CAMERA_PHOTO_NAME);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT, the camera writes the full image to this file instead of returning it
		// in the result Intent. Every shot uses the same file name.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
}

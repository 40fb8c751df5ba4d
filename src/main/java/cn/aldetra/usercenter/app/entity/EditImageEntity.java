/*
 * Holds static state shared by the album screens: flags, the selected item index, the photo items
 * parsed from the server, and one bitmap or an array of bitmaps. Every field is static, so all
 * callers read and write one copy; the loaders replace, append to and remove from list. getPicURL
 * turns list into parallel arrays of small and large image URLs. turnToViewImage puts such arrays
 * into an Intent and starts ViewImageActivity.
 */
package cn.aldetra.usercenter.app.entity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.aldetra.usercenter.app.ui.ViewImageActivity;

import java.util.ArrayList;
import java.util.List;

public final class EditImageEntity
{
	public final static String CODE_PORTRAIT = "CODE_PORTRAIT";
	public final static String CODE_PHOTOALBUM = "CODE_PHOTOALBUM";
	public final static String CODE_PM_UPLOAD_IMAGE_CAMERA = "CODE_PM_UPLOAD_IMAGE_CAMERA";
	// 设置了图片或照片的标记
	public static boolean isSetImage = false;
	// 是否点击相册核心框
	public static boolean isPhotoAlbum = false;
	// 选定的Item
	public static int item = 0;
	// 图片对象 json 使用
	public static List<UserPhotoItem> list = new ArrayList<UserPhotoItem>();
	/**
	 * Not read or written by any method shown here; only list feeds getPicURL and the loaders.
	 */
	public static List<UserPhotoItem> myPhotosList = new ArrayList<UserPhotoItem>();
	private EditImageEntity instance = null;

	private EditImageEntity()
	{

	}

	public EditImageEntity getInstance()
	{
		if (instance == null)
		{
			instance = new EditImageEntity();
		}
		return instance;
	}

	private static Bitmap bitmap;
	private static Bitmap bitmaps[];

	public static Bitmap getBitmap()
	{
		return bitmap;
	}

	public static void setBitmap(Bitmap bitmap)
	{
		EditImageEntity.bitmap = bitmap;
	}

	public static Bitmap[] getBitmaps()
	{
		return bitmaps;
	}

	public static void setBitmaps(Bitmap[] bitmaps)
	{

		if (EditImageEntity.bitmaps != null)
		{
			EditImageEntity.bitmaps = null;
		}
		// Only the reference is replaced; the bitmaps in the old array are not recycled here.
		EditImageEntity.bitmaps = bitmaps;
	}



	/**
	 * 得到图片的链接地址
	 * 
	 * @return 小图地址数组和大图地址数组
	 */
	public static List<String[]> getPicURL()
	{
		// Both arrays take list's current size, so index i in each refers to the same photo item.
		String[] picurls = new String[list.size()];
		String[] bigpicurls = new String[list.size()];
		if (list != null)
		{
			int count = list.size();
			for (int i = 0; i < count; i++)
			{
				picurls[i] = list.get(i).getSmallpic();
				bigpicurls[i] = list.get(i).getBigpic();
			}
		}
		// Element 0 holds the small URLs and element 1 the large ones; for example, two items give
		// two arrays of length 2, and an empty list gives two empty arrays.
		List<String[]> strings = new ArrayList<String[]>();
		strings.add(picurls);
		strings.add(bigpicurls);
		return strings;
	}

	/**
	 * 跳转到展示图片信息
	 * 
	 * @param activity
	 * @param smallURLs
	 * @param bigURLs
	 * @param item
	 */
	public static void turnToViewImage(Activity activity, String[] smallURLs, String[] bigURLs, int item)
	{
		Intent intentViewImage = new Intent();
		intentViewImage.setClass(activity.getApplicationContext(), ViewImageActivity.class);
		// The small and large arrays go in as separate extras, so both should keep the same order;
		// item is passed alongside as an int.
		intentViewImage.putExtra("localImageUrl", smallURLs);
		intentViewImage.putExtra("imagesUrl", bigURLs);
		intentViewImage.putExtra("IMAGE_ITEM", item);
		activity.startActivity(intentViewImage);
	}
}

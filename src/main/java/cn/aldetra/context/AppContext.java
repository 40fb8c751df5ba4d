/*
 * Builds cache folders under the external storage root, in a folder named by the PROJECT_NAME
 * string resource, and reads fixed settings from string resources. The path methods all start from
 * getCacheRootDir, and getCachePath and getCacheFile create missing folders as they go.
 * getImageCacheFile maps a URL to a file inside the ImageFile folder and creates it empty if it is
 * absent.
 */
package cn.aldetra.context;

import android.content.Context;
import android.os.Environment;

import cn.aldetra.utilpackage.MD5Util;

import java.io.File;
import java.io.IOException;

public class AppContext {
	
	/**
	 * 得到缓存根目录
	 * @return
	 */
	private static String getCacheRootDir(Context context) {
		// Only builds the path text and creates nothing; callers that need the folder to exist go
		// through getCachePath or getCacheFile.
		return Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.PROJECT_NAME);
	}
	
	/**
	 * 缓存文件夹，得到存放缓存的目录
	 * @param context
	 * @return
	 */
	public static File getCachePath(Context context) {
		File f = new File(getCacheRootDir(context));
		if (!f.exists())
			f.mkdirs();
		return f;
	}
	
	/**
	 * 得到聊聊语音文件的缓存目录
	 * @param ctx
	 * @param toUid
	 * @return
	 */
	public static File getChattingSoundCacheDir(Context ctx, String toUid) {
        File dir = getCacheFile(getCacheRootDir(ctx), "ChattingSound");
        File file = new File(dir, toUid);
        // Plain mkdir is enough here because getCacheFile has already made the ChattingSound
        // parent; toUid "42" gives root/ChattingSound/42.
        if (!file.exists() || !file.isDirectory())
            file.mkdir();
        return file;
    }
	
	/**
	 * 得到存大图片的目录
	 * @return
	 */
	public static File getImageCachePath(Context context) {
		return getCacheFile(getCacheRootDir(context), "ImageFile");
	}
	
	/**
	 * 得到文件夹目录
	 * @param rootDir	根目录，如果为空，就只有个文件名 
	 * @param fileName 文件名
	 * @return
	 */
	private static File getCacheFile(String rootDir, String fileName) {
		// With a null root the path starts at the separator, so null and "ImageFile" give
		// "/ImageFile".
		if (rootDir == null) rootDir = "";
		File f = new File(rootDir + File.separator + fileName);
		if (!f.exists() || !f.isDirectory()) {
			f.mkdirs();
		}
		return f;
	}
	
	/**
	 * 得到某个图片地址的文件路径
	 * @param context
	 * @param url
	 * @return
	 */
	public static File getImageCacheFile(Context context, String url) {
		// A null or empty url is named by the hash of the empty text.
		String md5Url = MD5Util.getMD5String("");
		if (url == null || url.length() == 0) {
		} else {
			// Only the text after the last slash is hashed, so "a/b/pic.jpg" and "c/pic.jpg" share
			// one cache file; with no slash, index is -1 and substring(0) keeps the whole url.
			int index = url.lastIndexOf("/");
			url = url.substring(index + 1).toString().trim();
			md5Url = MD5Util.getMD5String(url);
		}
		File dir = getImageCachePath(context);
		File file = new File(dir, md5Url);
		if (!file.exists()) {
			try {
				// The new file is empty; if creation throws, the error is only printed and the
				// File is still returned.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	/**
	 * This getter and the ones below each return one string resource unchanged.
	 */
	public static String getFid(Context context) {
		return context.getString(R.string.T_FID);
	}
	
	public static String getProjectName(Context context) {
		return context.getString(R.string.PROJECT_NAME);
	}
	
	public static String getDatabaseName(Context context) {
		return context.getString(R.string.DATABASE_NAME);
	}
	
	public static String getURL(Context context) {
		return context.getString(R.string.URL);
	}

	public static String getUpdateKey(Context context) {
		return context.getString(R.string.MEDP_UPDATE_KEY);
	}
	
	public static String getDatabaseVersion(Context context) {
		return context.getString(R.string.MEDP_DATABASE_VERSION);
	}
	
	public static String getPT_FID(Context context) {
		return context.getString(R.string.PT_FID);
	}
	
	public static String getApp_Name(Context context) {
		return context.getString(R.string.app_name);
	}
}

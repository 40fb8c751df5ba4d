/*
 * Builds the request URLs for viewing, uploading and deleting album photos. Each method joins the
 * base URL from AppContext, a home.php query and the session id from UserInfoContext. Arguments
 * are concatenated as given, with no URL encoding.
 */
package cn.aldetra.usercenter.app.entity;

import android.app.Activity;

import cn.aldetra.context.AppContext;
import cn.aldetra.context.UserInfoContext;

public class PhotosURLEntity
{
	/**
	 * 拿到所有图片的URL
	 * 
	 * @param activity
	 * @param t_fid
	 * @param uid
	 */
	public static String getPhotosUrl(Activity activity, String t_fid, String uid)
	{
		return AppContext.getURL(activity) + "home.php?mod=space&uid=" + uid + "&do=album&op=viewpic&t_fid=" + t_fid + "&sid="
				+ UserInfoContext.getSid(activity);
	}

	/**
	 * 
	 * 获得提交图片的URL
	 * 
	 */
	public static String postPhotoUrl(Activity activity, String t_fid)
	{
		return AppContext.getURL(activity) + "home.php?mod=spacecp&ac=upload&t_fid=" + t_fid + "&sid=" + UserInfoContext.getSid(activity);
	}

	/**
	 * 获得删除图片URL
	 * 
	 * @param activity
	 * @param t_fid
	 * @param picid
	 */
	public static String delPhotoUrl(Activity activity, String t_fid, String picid)
	{
		// picid and t_fid are placed into the query exactly as passed, so an empty picid still
		// produces a URL.
		return AppContext.getURL(activity) + "home.php?mod=spacecp&ac=album&op=deletepic&picid=" + picid + "&t_fid=" + t_fid + "&sid="
				+ UserInfoContext.getSid(activity);
	}
}

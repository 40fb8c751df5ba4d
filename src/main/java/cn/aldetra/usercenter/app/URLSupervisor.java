/*
 * Builds the profile page URL by joining the app base URL, uid, t_fid and the current session id,
 * with no encoding of the values.
 */
package cn.aldetra.usercenter.app;

import android.app.Activity;

import cn.aldetra.context.AppContext;
import cn.aldetra.context.UserInfoContext;

/**
 * 用户中心的地址管理
 */
public class URLSupervisor
{
	/**
	 * 个人主页（个人资料）的URL，与PhotosURLEntity的地址同样拼接
	 * 
	 * @param activity
	 * @param t_fid
	 * @param uid
	 */
	public static String getMyHomepageUrl(Activity activity, String t_fid, String uid)
	{
		return AppContext.getURL(activity) + "home.php?mod=space&uid=" + uid + "&do=profile&t_fid=" + t_fid + "&sid="
				+ UserInfoContext.getSid(activity);
	}
}

/*
 * Stores and reads the user's session and login fields in one private SharedPreferences file named
 * by FILE_NAME. The constants are the keys: setUserInfoForm writes any key, and each getter reads
 * one key as a string, giving null when it was never written. Keys such as FLAG, EXPIRY,
 * IS_REMEMBER_PWD and LAST_FID are only written through setUserInfoForm in this class.
 */
package cn.aldetra.context;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 保存用户信息，包括用户的uid、sid、formhash、flag、avatar、expiry
 * 记住密码、用户名、密码，当前的版块(代表用户所在的群组)
 * 1、保存登录成功之后的数据；
 * 2、登录时需要的数据；
 * 3、其他信息
 */
public class UserInfoContext  {
	/*-----------------登录成功之后的数据------------------*/
	/**
	 * 用户登陆唯一标识
	 */
	public final static String UID 				= "uid";
	/**
	 * 用户登陆sid
	 */
	public final static String SID 				= "sid";
	/**
	 * 用户登陆标识
	 */
	public final static String FORMHASH 		= "formhash";
	/**
	 * 用户权限
	 */
	public final static String FLAG 			= "flag";
	/**
	 * 用户头像
	 */
	public final static String AVATAR 			= "avatar";
	/**
	 * 存在期限
	 */
	public final static String EXPIRY 			= "expiry";
	/**
	 * 用户中心的url
	 */
	public final static String UCENTER_URL 		= "ucenterurl";

	
	/*-------------------登陆时需要的数据-----------------*/	
	/**
	 * 用户名
	 */
	public final static String USERNAME 		= "username";
	/**
	 * 密码
	 */
	public final static String PASSWORD 		= "password";
	/**
	 * 昵称
	 */
	public final static String REALNAME 		= "realname";

	
	/*-------------------------其他信息----------------*/
	/**
	 * 记住密码
	 */
	public final static String IS_REMEMBER_PWD 	= "isRememberPwd";
	/**
	 * 当前所在的群组的fid
	 */
	public final static String CURRENT_GROUP 	= "currentGroup";
	/**
	 * 上次用户点进去的群组的fid
	 */
	public final static String LAST_FID = "lastFid";

	
	/**
	 * xml名字
	 */
	public final static String FILE_NAME 		= "UserInfo";
	
	/**
	 * Picks the typed put by the value's runtime class: String, Integer and Boolean are stored,
	 * while any other type, such as a Long 5L or null, matches no branch and commit then writes
	 * nothing. commit saves synchronously, and its boolean result is not checked.
	 */
	public static void setUserInfoForm(Context context, String key, Object value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		Editor et = sp.edit();
		if (value instanceof String ) {
			// A key read back by a getter below must be stored through this branch, because
			// SharedPreferences.getString throws ClassCastException when the stored value is an
			// int or boolean, e.g. UID saved as Integer 7 breaks getUid.
			et.putString(key, (String) value);
		} else if (value instanceof Integer) {
			et.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			et.putBoolean(key, (Boolean) value);
		}
		et.commit();
	}
	
	public static String getUid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		// Null here means no uid has been saved yet, and each getter below follows the same rule
		// for its key.
		return sp.getString(UID,null);
	}
	
	public static String getSid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		return sp.getString(SID, null);
	}
	
	public static String getFormhash(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		return sp.getString(FORMHASH, null);
	}
	
	public static String getAvatar(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		return sp.getString(AVATAR, null);
	}
	
	public static String getUCenterURL(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		return sp.getString(UCENTER_URL, null);
	}
	
	public static String getUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		return sp.getString(USERNAME, null);
	}
	
	public static String getPassword(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		return sp.getString(PASSWORD, null);
	}
	
	public static String getRealname(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		return sp.getString(REALNAME, null);
	}
	
	public static String getCurrentGroup(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Activity.MODE_PRIVATE);
		// CURRENT_GROUP must be saved as a String for this read to work, even though it holds a
		// group fid.
		return sp.getString(CURRENT_GROUP, null);
	}

}

/*
 * Builds the user-detail intent extra key by appending the app id from AppContext to a fixed
 * prefix.
 */
package cn.aldetra.usercenter.app.util;

import android.content.Context;

import cn.aldetra.context.AppContext;

/**
 * 常量类
 * 
 */
public class Constant {

    private static String USER_DETAIL_INTENT_EXTRA = "android.intent.extra.phonebookItem.";

    public static String getUserDetailIntentExtra(Context context){
	String APP_ID = AppContext.getPT_FID(context);
	return USER_DETAIL_INTENT_EXTRA + APP_ID;
    }

}
